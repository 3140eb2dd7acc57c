package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;

import java.util.List;

/** Whether an SDK account is logged in on this device: the first history account is the current one. */
public final class AccountLoginState {
    private static volatile boolean gsdkAccountIsLogin;

    private AccountLoginState() {
    }

    public static boolean isDeleteFirstUserInfo(UserInfoDao dao, UserInfoData account) {
        List<UserInfoData> history = dao.loadHistoryAccount();
        return !history.isEmpty() && history.get(0).userId == account.userId;
    }

    public static void setGsdkAccountIsLogin(boolean isLogin) {
        gsdkAccountIsLogin = isLogin;
    }

    public static boolean isGsdkAccountIsLogin() {
        return gsdkAccountIsLogin;
    }
}
