package gsdk.library.tt_sdk_account_impl;

/** A row of the account screen: a platform and whether the account is bound to it. */
public class AccountItem {
    public LoginType loginType;
    public boolean isBind;

    public AccountItem() {
    }

    public AccountItem(LoginType loginType, boolean isBind) {
        this.loginType = loginType;
        this.isBind = isBind;
    }
}
