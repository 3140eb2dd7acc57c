/*
 * Builds a network-only request that sends the held account's token and the target tt_user_id to
 * the switch endpoint. It then watches that LiveData until a non-loading Resource arrives and
 * hands it to the callback. The observer is attached forever and removes itself, so no lifecycle
 * owner is needed.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;

import java.util.HashMap;

/** Asks the account server to switch from the logged-in account to another linked one. */
public final class SwitchAccountRequester {
    /**
     * Receives the final Resource, success or error; LOADING values never reach it.
     */
    public interface SwitchAccountCallback {
        void onResult(Resource<TTSwitchAccountResponse> result);
    }

    private SwitchAccountRequester() {
    }

    /** Answers once, on the main thread, with the final result. */
    public static void startSwithAccount(final String ttUserId, final SwitchAccountCallback callback) {
        final LiveData<Resource<TTSwitchAccountResponse>> liveData = new NetworkOnlyBoundResource<TTSwitchAccountResponse>() {
            @Override
            protected LiveData<ApiResponse<TTSwitchAccountResponse>> createCall() {
                HashMap<String, Object> params = new HashMap<>();
                TTUserInfo current = TTUserInfoHolder.getInstance().getTTUserInfo();
                // With no held account the token key is left out, where the bind and email
                // requests send an empty token instead.
                if (current != null) {
                    params.put("token", current.getToken());
                }
                params.put("tt_user_id", ttUserId);
                return LoginFlow.accountApi().switchAccount(true, params);
            }
        }.asLiveData();
        liveData.observeForever(new Observer<Resource<TTSwitchAccountResponse>>() {
            @Override
            public void onChanged(Resource<TTSwitchAccountResponse> resource) {
                if (resource.status != Resource.Status.LOADING) {
                    // Removing before the callback runs ensures a later emission cannot call it a
                    // second time.
                    liveData.removeObserver(this);
                    callback.onResult(resource);
                }
            }
        });
    }
}
