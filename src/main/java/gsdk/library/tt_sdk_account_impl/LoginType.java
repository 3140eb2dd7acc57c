/*
 * Each constant pairs the label shown on the account screen with a LoginPlatform.
 * onClickActionForBind takes a platform access token from PlatformSignIn, posts it with the
 * current account's token through AccountManagementRepository, and watches the returned LiveData
 * until a non-loading Resource arrives. That final Resource becomes one Callback call, success or
 * failure, and then the observer detaches itself.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import org.json.JSONObject;

import java.util.HashMap;

import signin.PlatformSignIn;

/** A platform an account can be bound to, as the account screen lists it. */
public enum LoginType {
    Gmail("Google", LoginPlatform.GOOGLE),
    Facebook("Facebook", LoginPlatform.FACEBOOK),
    Twitter("Twitter", LoginPlatform.TWITTER),
    Line("LINE", LoginPlatform.LINE),
    Kakao("Kakao", LoginPlatform.KAKAO),
    VK("VK", LoginPlatform.VK);

    /**
     * Receives the outcome of onClickActionForBind; originErrCode holds the server code and
     * message as a small JSON object, or null when the Resource carried no response body.
     */
    public interface Callback {
        void onSuccess(UserInfoResponse authResponse);

        void onFailed(int errorCode, String errorMsg, String originErrCode);
    }

    private final String name;
    private final LoginPlatform platform;

    LoginType(String name, LoginPlatform platform) {
        this.name = name;
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public LoginPlatform getPlatform() {
        return platform;
    }

    /** Signs in on the platform, then has the account server authorize that platform account for current's bind. */
    public void onClickActionForBind(UserInfoData current, Activity activity, Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_type", platform.userType);
        // The token is returned directly by signIn, so it is in hand before the request is built.
        params.put("access_token", PlatformSignIn.signIn(platform.getPlatformName()));
        // A null current account sends an empty token rather than leaving the key out.
        params.put("token", current == null ? "" : current.token);
        LiveData<Resource<UserInfoResponse>> auth = AccountManagementRepository.request(api -> api.authorize(true, params));
        // observeForever needs no lifecycle owner, so nothing detaches this observer for it; it
        // removes itself on the first non-loading value.
        auth.observeForever(new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(Resource<UserInfoResponse> resource) {
                // LOADING values are intermediate; returning here keeps the observer attached for
                // the final value.
                if (resource.status == Resource.Status.LOADING) {
                    return;
                }
                auth.removeObserver(this);
                UserInfoResponse response = resource.data;
                if (response != null && response.isSuccess()) {
                    callback.onSuccess(response);
                } else if (response != null) {
                    // JSONObject.quote escapes and wraps the message, so code 5 with message bad
                    // token gives {"error":5,"errorMsg":"bad token"}.
                    callback.onFailed(response.code, response.message, "{\"error\":" + response.code
                            + ",\"errorMsg\":" + JSONObject.quote(response.message) + "}");
                } else {
                    // When the Resource has no data, the failure uses -3000 and the Resource's own
                    // message, with no origin code.
                    callback.onFailed(-3000, resource.message, null);
                }
            }
        });
    }
}
