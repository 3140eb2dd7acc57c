/*
 * Each factory fills only the code and message of a new UserInfoResponse, so callers can pass it
 * along the same path as a server response.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

/** The answers of a bind that did not reach the account server's bind. */
public final class AuthResults {
    private AuthResults() {
    }

    public static UserInfoResponse failWithNetWorkError() {
        // Code -3000, with the network error text read from the app context that
        // IMainInternalService holds.
        return response(-3000, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                .getString(R.string.gsdk_account_network_error));
    }

    public static UserInfoResponse authTriFailure(String message) {
        // Uses SwitchErrorMapper.AUTH_FAILED as the code and keeps the caller's message as given,
        // even if it is null.
        return response(SwitchErrorMapper.AUTH_FAILED, message);
    }

    private static UserInfoResponse response(int code, String message) {
        UserInfoResponse response = new UserInfoResponse();
        response.code = code;
        response.message = message;
        return response;
    }
}
