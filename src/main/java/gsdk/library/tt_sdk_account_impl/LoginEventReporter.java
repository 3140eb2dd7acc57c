package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.module.database.api.UserInfoData;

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

    private static void event(String name, Object... fields) {
        StringBuilder line = new StringBuilder(name);
        for (Object field : fields) {
            line.append(' ').append(field);
        }
        Timber.tag(TAG).i(line.toString());
    }

    public static void sendBindingManageCardShow() {
        event("binding_manage_card_show");
    }

    public static void sendBindingManageCardClose() {
        event("binding_manage_card_close");
    }

    public static void sendBindingBindClick(boolean isBind, int userType) {
        event("binding_bind_click", isBind, userType);
    }

    public static void sendBindingBindResult(boolean success, int userType, int code, String msg, int withUi) {
        event("binding_bind_result", success, userType, code, msg, withUi);
    }

    public static void sendBindingUnbindResult(boolean success, int userType, int code, String msg, int withUi) {
        event("binding_unbind_result", success, userType, code, msg, withUi);
    }

    public static void sendBindingReserveShow(int userType) {
        event("binding_reserve_show", userType);
    }

    public static void sendBindingKnownClick(int userType) {
        event("binding_known_click", userType);
    }

    public static void sendBindingUnbindCardShow(int userType) {
        event("binding_unbind_card_show", userType);
    }

    public static void sendBindingUnbindConfirmClick(int userType) {
        event("binding_unbind_confirm_click", userType);
    }

    public static void sendBindingUnbindCancelClick(int userType) {
        event("binding_unbind_cancel_click", userType);
    }

    public static void sendBindingConflictShow(int userType) {
        event("binding_conflict_show", userType);
    }

    public static void sendBindingConflictConfirmClick(int userType) {
        event("binding_conflict_confirm_click", userType);
    }

    public static void sendBindingConflictCancelClick(int userType) {
        event("binding_conflict_cancel_click", userType);
    }

    public static void sendChangeBindShow(String from, String to) {
        event("change_bind_show", from, to);
    }

    public static void sendChangeBindConfirm(String from, String to) {
        event("change_bind_confirm", from, to);
    }

    public static void sendChangeBindCancel(String from, String to) {
        event("change_bind_cancel", from, to);
    }

    public static void startForciblyBind(UserInfoData user, int withUi, String platform) {
        event("forcibly_bind_start", user == null ? -1 : user.userId, withUi, platform);
    }

    public static void unbindStart(UserInfoData user, int withUi, String platform) {
        event("unbind_start", user == null ? -1 : user.userId, withUi, platform);
    }
}
