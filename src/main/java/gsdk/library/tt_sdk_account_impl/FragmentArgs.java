package gsdk.library.tt_sdk_account_impl;

/** Keys of the account screens' arguments. */
public final class FragmentArgs {
    public static final String CURRENT_ACCOUNT = "current_account";

    private FragmentArgs() {
    }
}
