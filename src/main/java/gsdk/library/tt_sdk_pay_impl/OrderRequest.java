/*
 * Immutable order request holding the app id, order id, test mode flag and a TTUserInfoHolder
 * value, all set in the constructor.
 */
package gsdk.library.tt_sdk_pay_impl;

public class OrderRequest {
    public final String appId;
    public final String orderId;
    public final boolean testMode;
    public final TTUserInfoHolder userInfoHolder;

    public OrderRequest(String appId, String orderId, boolean testMode, TTUserInfoHolder userInfoHolder) {
        this.appId = appId;
        this.orderId = orderId;
        this.testMode = testMode;
        this.userInfoHolder = userInfoHolder;
    }
}
