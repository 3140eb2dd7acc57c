/*
 * Reports email-link monitoring events. Each start method records a timestamp, and the matching
 * success or fail method sends its event with the given fields and the milliseconds elapsed since
 * that start. Sending a code and associating the email keep separate start times; a report made
 * before its start method measures from zero, giving the full current time as duration.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

/** The email-link monitoring events (status and duration), reported through the SDK monitor. */
public class MailboxMonitor {
    private long sendCodeStart;
    private long associateStart;

    /**
     * Passes namesAndValues and the elapsed duration each through LoginMonitor.fields, then sends
     * them as one event to the monitor service looked up in ModuleManager.
     */
    private static void monitor(String event, long start, Object... namesAndValues) {
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(event, LoginMonitor.fields(namesAndValues),
                LoginMonitor.fields("duration", System.currentTimeMillis() - start), null);
    }

    public void startSendCode() {
        sendCodeStart = System.currentTimeMillis();
    }

    public void sendCodeSuccessMonitor(long userId) {
        monitor("send_code_success", sendCodeStart, "user_id", userId);
    }

    public void sendCodeFailMonitor(long userId, int code, String msg) {
        monitor("send_code_fail", sendCodeStart, "user_id", userId, "code", code, "msg", msg);
    }

    public void startAssociateEmail() {
        associateStart = System.currentTimeMillis();
    }

    public void associateEmailSuccessMonitor(long userId) {
        monitor("associate_email_success", associateStart, "user_id", userId);
    }

    public void associateEmailFailMonitor(long userId, int code, String msg) {
        monitor("associate_email_fail", associateStart, "user_id", userId, "code", code, "msg", msg);
    }
}
