package gsdk.library.tt_sdk_account_impl;

/** Maps the server's reason for a refused switch to the public error code. */
public final class SwitchErrorMapper {
    public static final int SWITCH_REFUSED = -105040;

    private SwitchErrorMapper() {
    }

    public static final int AUTH_FAILED = -105020;

    public static int getAuthLoginErrorGCode(int errorCode) {
        return errorCode == 0 ? 0 : AUTH_FAILED;
    }

    public static int getSwitchLoginErrorGCode(int errorCode) {
        return errorCode == 0 ? 0 : SWITCH_REFUSED;
    }
}
