package gsdk.library.tt_sdk_pay_impl;

/** The pay server's base URL, set by the last PayConfig built with one. */
public class LoginAccountStore {
    public static String baseUrl;
}
