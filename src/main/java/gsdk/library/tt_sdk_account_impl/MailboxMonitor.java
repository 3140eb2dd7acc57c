package gsdk.library.tt_sdk_account_impl;

import timber.log.Timber;

/** The email-link monitoring events (status and duration), written to the event log. */
public class MailboxMonitor {
    private long sendCodeStart;
    private long associateStart;

    private static void monitor(String event, long start, Object... fields) {
        StringBuilder line = new StringBuilder(event).append(" duration=").append(System.currentTimeMillis() - start);
        for (Object field : fields) {
            line.append(' ').append(field);
        }
        Timber.tag("MailboxMonitor").i(line.toString());
    }

    public void startSendCode() {
        sendCodeStart = System.currentTimeMillis();
    }

    public void sendCodeSuccessMonitor(long userId) {
        monitor("send_code_success", sendCodeStart, userId);
    }

    public void sendCodeFailMonitor(long userId, int code, String msg) {
        monitor("send_code_fail", sendCodeStart, userId, code, msg);
    }

    public void startAssociateEmail() {
        associateStart = System.currentTimeMillis();
    }

    public void associateEmailSuccessMonitor(long userId) {
        monitor("associate_email_success", associateStart, userId);
    }

    public void associateEmailFailMonitor(long userId, int code, String msg) {
        monitor("associate_email_fail", associateStart, userId, code, msg);
    }
}
