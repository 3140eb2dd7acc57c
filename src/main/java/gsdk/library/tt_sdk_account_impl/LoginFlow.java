/*
 * Builds the account server client and the request that enters the game again with a saved
 * account. accountApi is also what AccountManagementRepository calls for its requests.
 * secondEnterGame wraps one secondEnter call in a NetworkOnlyBoundResource and returns that
 * resource's LiveData.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;

/** Logins to the account server. */
public class LoginFlow {
    /**
     * Creates a new Retrofit instance and AccountApi on every call; nothing is kept between
     * requests.
     */
    static AccountApi accountApi() {
        return ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class);
    }

    /** Logs a history account in again with its stored token. */
    public LiveData<Resource<UserInfoResponse>> secondEnterGame(final UserInfoData account) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // Read inside createCall, so the login id and ui flag are the ones current when
                // the request is built, not when secondEnterGame is called.
                IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
                HashMap<String, Object> params = new HashMap<>();
                // A null account still sends a request, with only login_id and ui_flag.
                if (account != null) {
                    params.put("token", account.token);
                    params.put("user_id", account.userId);
                    params.put("user_type", account.userType);
                }
                params.put("login_id", config.getLoginId());
                params.put("ui_flag", config.getUiFlag());
                // A new map is built each time createCall runs.
                return accountApi().secondEnter(true, params);
            }
        }.asLiveData();
    }
}
