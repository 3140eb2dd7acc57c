package gsdk.library.wrapper_share;

/** Tells the share's caller its status: 10000 when the share was started, else the error code. */
public final class ShareStatusNotifier {
    private ShareStatusNotifier() {
    }

    public static void notifyStatus(int code, ShareContent info) {
        info.getListener().onStatus(code);
    }
}
