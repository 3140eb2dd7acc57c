package gsdk.library.tt_sdk_pay_impl;

/** An order's state; the pay server's status is its position, and an unknown status is Unknown. */
public enum OrderState {
    Unknown, Pending, Success, Failed, Cancelled, Expired, Preorder, Active, SusPended, Abandoned;

    public static OrderState fromStatus(int status) {
        return status >= 0 && status < values().length ? values()[status] : Unknown;
    }
}
