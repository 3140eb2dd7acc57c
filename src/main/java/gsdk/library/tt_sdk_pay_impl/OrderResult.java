/*
 * Mutable order result whose setters return this, so calls chain, as in new
 * OrderResult().setAppId(a).setOrderId(o).setState(s).
 */
package gsdk.library.tt_sdk_pay_impl;

public class OrderResult {
    public String appId;
    public String orderId;
    public OrderState state;

    public OrderResult setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public OrderResult setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public OrderResult setState(OrderState state) {
        this.state = state;
        return this;
    }
}
