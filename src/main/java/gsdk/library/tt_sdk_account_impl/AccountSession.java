package gsdk.library.tt_sdk_account_impl;

/** State of the logged-in account's session. */
public final class AccountSession {
    private AccountSession() {
    }

    public static class MultiBindStatusHolder {
        /** Whether the account may link several accounts of one platform. */
        public static boolean multiBindStatus;
        /** The order of the platforms on the account screen. */
        public static LoginType[] sort = LoginType.values();
    }
}
