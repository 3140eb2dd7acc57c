/*
 * Exposes the "pay" bridge call. It looks up the pay service on each call, passes the productId
 * through, and returns the service's result map to the game as JSON.
 */
package com.bytedance.ttgame.module.pay.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

import org.json.JSONObject;

import java.util.HashMap;

/** The game's purchases: "pay" answers with the pay service's result. */
public class PayModule implements BaseModule {
    private final String mTunnel;

    public PayModule(String tunnel, IApplicationProvider app) {
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    @GBridgeMethod(callName = "pay")
    public void pay(@GBridgeParam("productId") String productId, @GBridgeParam final GBridgeContext context) {
        // Success and failure both reply through callBackResult with the same map shape, so the
        // game tells them apart by the map's "code", which the pay service sets to 0 on success.
        ServiceManager.get().getService(IPayService.class).pay(productId, new IResultCallback() {
            @Override
            public void onSuccess(HashMap map) {
                // new JSONObject(map) turns each map entry into a JSON key.
                context.callBackResult(new JSONObject(map));
            }

            @Override
            public void onFailed(HashMap map) {
                context.callBackResult(new JSONObject(map));
            }
        });
    }
}
