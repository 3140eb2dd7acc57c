package gsdk.library.tt_sdk_account_impl;

import timber.log.Timber;

/** The login monitoring events (status and duration), written to the event log. */
public final class LoginMonitor {
    private static final String TAG = "LoginMonitor";

    private LoginMonitor() {
    }

    private static void monitor(String event, Object... fields) {
        StringBuilder line = new StringBuilder(event);
        for (Object field : fields) {
            line.append(' ').append(field);
        }
        Timber.tag(TAG).i(line.toString());
    }

    public static void autoLoginFailMonitor(int code, String msg, long userId, String platform, String stage) {
        monitor("auto_login_fail", code, msg, userId, platform, stage);
    }

    public static void autoLoginSuccessMonitor(long userId, String platform, long duration) {
        monitor("auto_login_success", userId, platform, duration);
    }

    public static void successionCodeCreateSuccessMonitor(long duration) {
        monitor("succession_code_create_success", duration);
    }

    public static void successionCodeCreateFailMonitor(int code, String msg) {
        monitor("succession_code_create_fail", code, msg);
    }

    public static void successionCodeLoginSuccessMonitor(long userId, long duration) {
        monitor("succession_code_login_success", userId, duration);
    }

    public static void successionCodeLoginFailMonitor(int code, String msg) {
        monitor("succession_code_login_fail", code, msg);
    }

    public static void successionCodeQuerySuccessMonitor(long duration) {
        monitor("succession_code_query_success", duration);
    }

    public static void successionCodeQueryFailMonitor(int code, String msg) {
        monitor("succession_code_query_fail", code, msg);
    }

    public static void successionCodeChangeSuccessMonitor(long duration) {
        monitor("succession_code_change_success", duration);
    }

    public static void successionCodeChangeFailMonitor(int code, String msg) {
        monitor("succession_code_change_fail", code, msg);
    }

    public static void authBindSuccessMonitor(long userId, String platform, boolean withUi, long duration) {
        monitor("auth_bind_success", userId, platform, withUi, duration);
    }

    public static void authBindFailMonitor(int code, String msg, String stage, long userId, String platform, boolean withUi) {
        monitor("auth_bind_fail", code, msg, stage, userId, platform, withUi);
    }

    public static void unBindSuccessMonitor(long userId, String platform, long duration) {
        monitor("unbind_success", userId, platform, duration);
    }

    public static void unBindFailMonitor(int code, String msg, String stage, long userId, String platform) {
        monitor("unbind_fail", code, msg, stage, userId, platform);
    }
}
