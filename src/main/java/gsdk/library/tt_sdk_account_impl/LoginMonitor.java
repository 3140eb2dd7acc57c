/*
 * Reports the results of login, succession codes, binding and unbinding as SDK monitor events.
 * Each public method names an event and passes alternating names and values to monitor. monitor
 * builds the JSON with fields and passes it to monitorEvent, with the last two arguments null.
 * LoginEventReporter also uses fields for its analytics logs.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONObject;

/** The login monitoring events (status and duration), reported through the SDK monitor. */
public final class LoginMonitor {
    private LoginMonitor() {
    }

    /** The fields given as name, value, name, value ... */
    static JSONObject fields(Object... namesAndValues) {
        JSONObject fields = new JSONObject();
        // Steps two at a time, so 'code', 3, 'msg', 'x' gives {code: 3, msg: 'x'}. An odd count
        // makes the read at i + 1 throw ArrayIndexOutOfBoundsException, and a name that is not a
        // String throws ClassCastException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            BaseModule.add(fields, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    private static void monitor(String event, Object... namesAndValues) {
        // The fields go as the second argument of monitorEvent; the third and fourth are always
        // null here.
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(event, fields(namesAndValues), null, null);
    }

    public static void autoLoginFailMonitor(int code, String msg, long userId, String platform, String stage) {
        monitor("auto_login_fail", "code", code, "msg", msg, "user_id", userId, "platform", platform, "stage", stage);
    }

    /**
     * Durations come from the caller, since this class keeps no timers.
     */
    public static void autoLoginSuccessMonitor(long userId, String platform, long duration) {
        monitor("auto_login_success", "user_id", userId, "platform", platform, "duration", duration);
    }

    /**
     * The succession code events come in success and fail pairs for create, login, query and
     * change. Each success sends a duration, and login also sends the user id. Each fail sends
     * code and msg.
     */
    public static void successionCodeCreateSuccessMonitor(long duration) {
        monitor("succession_code_create_success", "duration", duration);
    }

    public static void successionCodeCreateFailMonitor(int code, String msg) {
        monitor("succession_code_create_fail", "code", code, "msg", msg);
    }

    public static void successionCodeLoginSuccessMonitor(long userId, long duration) {
        monitor("succession_code_login_success", "user_id", userId, "duration", duration);
    }

    public static void successionCodeLoginFailMonitor(int code, String msg) {
        monitor("succession_code_login_fail", "code", code, "msg", msg);
    }

    public static void successionCodeQuerySuccessMonitor(long duration) {
        monitor("succession_code_query_success", "duration", duration);
    }

    public static void successionCodeQueryFailMonitor(int code, String msg) {
        monitor("succession_code_query_fail", "code", code, "msg", msg);
    }

    public static void successionCodeChangeSuccessMonitor(long duration) {
        monitor("succession_code_change_success", "duration", duration);
    }

    public static void successionCodeChangeFailMonitor(int code, String msg) {
        monitor("succession_code_change_fail", "code", code, "msg", msg);
    }

    /**
     * withUi is a boolean here, while LoginEventReporter sends with_ui as an int.
     */
    public static void authBindSuccessMonitor(long userId, String platform, boolean withUi, long duration) {
        monitor("auth_bind_success", "user_id", userId, "platform", platform, "with_ui", withUi, "duration", duration);
    }

    /**
     * Adds stage next to code and msg, which the succession code failures do not have.
     */
    public static void authBindFailMonitor(int code, String msg, String stage, long userId, String platform, boolean withUi) {
        monitor("auth_bind_fail", "code", code, "msg", msg, "stage", stage, "user_id", userId, "platform", platform, "with_ui", withUi);
    }

    /**
     * Unlike the bind events, the unbind events carry no with_ui.
     */
    public static void unBindSuccessMonitor(long userId, String platform, long duration) {
        monitor("unbind_success", "user_id", userId, "platform", platform, "duration", duration);
    }

    public static void unBindFailMonitor(int code, String msg, String stage, long userId, String platform) {
        monitor("unbind_fail", "code", code, "msg", msg, "stage", stage, "user_id", userId, "platform", platform);
    }
}
