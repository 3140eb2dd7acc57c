package gsdk.library.tt_sdk_account_impl;

import timber.log.Timber;

/** The login analytics events, written to the event log. */
public final class LoginEventReporter {
    private static final String TAG = "LoginEvent";

    private LoginEventReporter() {
    }

    public static void sendLogin(String loginWay, int autoLogin, String extra, boolean isGuest, String info, String enterFrom) {
        Timber.tag(TAG).i("login way=%s auto=%d guest=%b from=%s", loginWay, autoLogin, isGuest, enterFrom);
    }

    public static void sendLoginFail(String loginWay, String extra, int code, String msg, String detailMsg,
                                     String logId, String enterFrom) {
        Timber.tag(TAG).i("login_fail way=%s code=%d msg=%s detail=%s log_id=%s from=%s",
                loginWay, code, msg, detailMsg, logId, enterFrom);
    }

    public static void sendLoginClick(int userType, boolean isGuest) {
        Timber.tag(TAG).i("login_click user_type=%d guest=%b", userType, isGuest);
    }

    public static void createQuote() {
        Timber.tag(TAG).i("quote_create");
    }
}
