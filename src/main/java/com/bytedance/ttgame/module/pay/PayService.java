/*
 * Buys a product through the store, then follows the resulting order with an order-state manager
 * until it reports success or an error. Either outcome reaches the caller's callback as a map
 * built by result. The pay config is built once by init from the SDK config and supplies the app
 * id, channel name and debug flag for each order follow-up. config stays null until init runs, so
 * init must come before pay.
 */
package com.bytedance.ttgame.module.pay;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

import java.util.HashMap;

import billing.StoreBilling;
import gsdk.library.tt_sdk_pay_impl.OrderResult;
import gsdk.library.tt_sdk_pay_impl.OrderStateManager;
import gsdk.library.tt_sdk_pay_impl.PayConfig;
import gsdk.library.tt_sdk_pay_impl.PayError;
import gsdk.library.tt_sdk_pay_impl.ResultCallback;

/** Results are maps of code (0 on success), subCode, message and, once paid, orderId and state. */
public class PayService implements IPayService {
    /**
     * Code sent when the store purchase gives no order id.
     */
    static final int ERROR_UNPAID = 201;

    private PayConfig config;

    void init(Context context, SdkConfig sdkConfig) {
        config = new PayConfig.Builder((Application) context, null)
                .setAppId(String.valueOf(sdkConfig.getAppId()))
                .setBaseUrl(sdkConfig.getServerBaseUrl())
                .setUserAgent(sdkConfig.getChannel())
                .build();
    }

    @Override
    public void pay(String productId, IResultCallback callback) {
        String orderId = StoreBilling.purchase(productId);
        // A null order id ends the call here with code 201 and subCode 0, and no order follow-up
        // is created.
        if (orderId == null) {
            callback.onFailed(result(new PayError(ERROR_UNPAID, 0, "the store purchase is unpaid")));
            return;
        }
        new OrderStateManager(config.appId, orderId, "", config.channelName, config.debug, productId)
                .setCallback(new ResultCallback<OrderResult>() {
                    @Override
                    public void onSuccess(OrderResult order) {
                        // Success starts from the code-0 map and adds the order id and the state
                        // enum's name.
                        HashMap<String, Object> map = result(new PayError(0, 0, "success"));
                        map.put("orderId", order.orderId);
                        map.put("state", order.state.name());
                        callback.onSuccess(map);
                    }

                    @Override
                    public void onError(PayError error) {
                        callback.onFailed(result(error));
                    }
                });
    }

    private static HashMap<String, Object> result(PayError error) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", error.code);
        map.put("subCode", error.subCode);
        map.put("message", error.message);
        return map;
    }
}
