/*
 * Keeps the process-wide logged-in account in one volatile field and converts stored UserInfoData
 * into TTUserInfo.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;

/** The logged-in account of this process. */
public class TTUserInfoHolder {
    private static final TTUserInfoHolder INSTANCE = new TTUserInfoHolder();

    private volatile TTUserInfo ttUserInfo;

    public static TTUserInfoHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Copies the stored fields one by one. Email comes only from the held account and only when
     * the user ids match: adapting user 42 while 42 is held keeps its email, while any other id
     * gets null. A null input gives null.
     */
    public TTUserInfo adapt(UserInfoData data) {
        if (data == null) {
            return null;
        }
        TTUserInfo info = new TTUserInfo();
        info.userId = data.userId;
        info.userType = data.userType;
        info.token = data.token;
        info.ttUserId = data.ttUserId;
        info.isScLogin = data.isScLogin;
        info.connectInfos = data.connect_infos;
        // The email linked on the account screens stays with the account.
        TTUserInfo held = ttUserInfo;
        info.email = held != null && held.userId == data.userId ? held.email : null;
        return info;
    }

    public void setTTUserInfo(TTUserInfo ttUserInfo) {
        this.ttUserInfo = ttUserInfo;
    }

    public TTUserInfo getTTUserInfo() {
        return ttUserInfo;
    }
}
