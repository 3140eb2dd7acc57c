/*
 * Builds the two email requests for the logged-in account, sending a code to an address and then
 * submitting that code, each through AccountManagementRepository. Both carry the held account's
 * token, or an empty one when no account is held.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;

/** The current account's email requests; the server links the address it sent the code to. */
public class MailboxRepository {
    /**
     * Returns a fresh map per call holding the token and one extra key, for example token plus
     * email for sendEmailCode.
     */
    private static HashMap<String, Object> params(String key, String value) {
        HashMap<String, Object> params = new HashMap<>();
        TTUserInfo user = TTUserInfoHolder.getInstance().getTTUserInfo();
        params.put("token", user == null ? "" : user.getToken());
        params.put(key, value);
        return params;
    }

    public LiveData<Resource<UserInfoResponse>> sendEmailCode(String email) {
        return AccountManagementRepository.request(api -> api.sendEmailCode(true, params("email", email)));
    }

    public LiveData<Resource<UserInfoResponse>> bindEmail(String code) {
        return AccountManagementRepository.request(api -> api.bindEmail(true, params("code", code)));
    }
}
