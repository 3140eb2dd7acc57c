/*
 * Each public method names one analytics event and passes its fields as name and value pairs to
 * event. event builds a JSON object with LoginMonitor.fields and hands it to the main internal
 * service's sendLog. The events cover login, login failure, the bind and unbind clicks and
 * results, the binding dialogs and change of bind.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.database.api.UserInfoData;

/** The login analytics events, sent through IMainInternalService.sendLog. */
public final class LoginEventReporter {
    private LoginEventReporter() {
    }

    public static void sendLogin(String loginWay, int autoLogin, String extra, boolean isGuest, String info, String enterFrom) {
        // Sends way, auto, guest and from; autoLogin goes as a number and isGuest as a boolean.
        event("login", "way", loginWay, "auto", autoLogin, "guest", isGuest, "from", enterFrom);
    }

    public static void sendLoginFail(String loginWay, String extra, int code, String msg, String detailMsg,
                                     String logId, String enterFrom) {
        event("login_fail", "way", loginWay, "code", code, "msg", msg, "detail", detailMsg, "log_id", logId, "from", enterFrom);
    }

    public static void sendLoginClick(int userType, boolean isGuest) {
        // userType is the number that LoginPlatformUtils.getPlatformNameByUserType names; for
        // example, 5 gives google.
        event("login_click", "user_type", userType, "guest", isGuest);
    }

    public static void createQuote() {
        // No pairs, so the event goes with an empty JSON object.
        event("quote_create");
    }

    /**
     * The pairs must follow the rules of LoginMonitor.fields: an even count, with a String at each
     * name slot. The service is looked up again for every event.
     */
    private static void event(String name, Object... namesAndValues) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(name, LoginMonitor.fields(namesAndValues));
    }

    public static void sendBindingManageCardShow() {
        event("binding_manage_card_show");
    }

    public static void sendBindingManageCardClose() {
        event("binding_manage_card_close");
    }

    public static void sendBindingBindClick(boolean isBind, int userType) {
        event("binding_bind_click", "is_bind", isBind, "user_type", userType);
    }

    public static void sendBindingBindResult(boolean success, int userType, int code, String msg, int withUi) {
        // success goes as a boolean while with_ui goes as an int, each put into the JSON as given.
        event("binding_bind_result", "success", success, "user_type", userType, "code", code, "msg", msg, "with_ui", withUi);
    }

    public static void sendBindingUnbindResult(boolean success, int userType, int code, String msg, int withUi) {
        event("binding_unbind_result", "success", success, "user_type", userType, "code", code, "msg", msg, "with_ui", withUi);
    }

    /**
     * The binding dialog events from here on each send only user_type.
     */
    public static void sendBindingReserveShow(int userType) {
        event("binding_reserve_show", "user_type", userType);
    }

    public static void sendBindingKnownClick(int userType) {
        event("binding_known_click", "user_type", userType);
    }

    public static void sendBindingUnbindCardShow(int userType) {
        event("binding_unbind_card_show", "user_type", userType);
    }

    public static void sendBindingUnbindConfirmClick(int userType) {
        event("binding_unbind_confirm_click", "user_type", userType);
    }

    public static void sendBindingUnbindCancelClick(int userType) {
        event("binding_unbind_cancel_click", "user_type", userType);
    }

    public static void sendBindingConflictShow(int userType) {
        event("binding_conflict_show", "user_type", userType);
    }

    public static void sendBindingConflictConfirmClick(int userType) {
        event("binding_conflict_confirm_click", "user_type", userType);
    }

    public static void sendBindingConflictCancelClick(int userType) {
        event("binding_conflict_cancel_click", "user_type", userType);
    }

    public static void sendChangeBindShow(String from, String to) {
        // Show, confirm and cancel all send the same two fields, from and to.
        event("change_bind_show", "from", from, "to", to);
    }

    public static void sendChangeBindConfirm(String from, String to) {
        event("change_bind_confirm", "from", from, "to", to);
    }

    public static void sendChangeBindCancel(String from, String to) {
        event("change_bind_cancel", "from", from, "to", to);
    }

    public static void startForciblyBind(UserInfoData user, int withUi, String platform) {
        // A null user is sent with user_id -1, so the event still goes out. For example,
        // startForciblyBind(null, 1, "google") sends -1, 1 and google.
        event("forcibly_bind_start", "user_id", user == null ? -1 : user.userId, "with_ui", withUi, "platform", platform);
    }

    public static void unbindStart(UserInfoData user, int withUi, String platform) {
        event("unbind_start", "user_id", user == null ? -1 : user.userId, "with_ui", withUi, "platform", platform);
    }
}
