/*
 * Wraps the account screen's bind, force-rebind and unbind calls to AccountApi. Each public method
 * passes one AccountApi call to request, which returns it as LiveData of a Resource. The LiveData
 * comes from a new NetworkOnlyBoundResource built for that call.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;
import java.util.function.Function;

/** The bind requests of the account screen, on the account server. */
public class AccountManagementRepository {
    static LiveData<Resource<UserInfoResponse>> request(Function<AccountApi, LiveData<ApiResponse<UserInfoResponse>>> call) {
        return new NetworkOnlyBoundResource<UserInfoResponse>() {
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // The API client is made inside createCall, so it is built only when the resource
                // asks for the call, and a new one each time.
                return call.apply(LoginFlow.accountApi());
            }
        }.asLiveData();
    }

    public LiveData<Resource<UserInfoResponse>> bind(HashMap<String, Object> params) {
        // The lambda holds the caller's map, not a copy, so changes to the map before the call is
        // made reach the request.
        return request(api -> api.bind(true, params));
    }

    public LiveData<Resource<UserInfoResponse>> forceRebind(HashMap<String, Object> params) {
        return request(api -> api.forceRebind(true, params));
    }

    public LiveData<Resource<UserInfoResponse>> unbind(HashMap<String, Object> params) {
        return request(api -> api.unbind(true, params));
    }
}
