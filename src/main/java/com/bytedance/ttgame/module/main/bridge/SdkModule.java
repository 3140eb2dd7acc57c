/*
 * Answers the game's two SDK-init bridge calls by turning the host's init status, a (code,
 * message) pair, into a JSON object with "code" and "message". getInitResult reads the status
 * synchronously. initSdk replies at once when the status already equals success; otherwise it
 * starts a new init through the host and replies from that init's callback. All state sits in the
 * host given to the constructor, so this module only translates.
 */
package com.bytedance.ttgame.module.main.bridge;

import android.util.Pair;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.module.main.bridge.common.IInitialAbilityProvider;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import org.json.JSONObject;

/** Tells the game the SDK's init result, and starts init again while it has not succeeded. */
public class SdkModule implements BaseModule {
    private final String mTunnel;
    private final IApplicationProvider mApp;
    private final IInitialAbilityProvider mInitialAbility;

    public SdkModule(String tunnel, IApplicationProvider app, IInitialAbilityProvider initialAbility) {
        mTunnel = tunnel;
        mApp = app;
        mInitialAbility = initialAbility;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    @GBridgeMethod(callName = "getInitResult", sync = true)
    public JSONObject getInitResult() {
        // A sync call, so the reply is this return value; the success pair gives
        // {"code":0,"message":"success"}.
        return result(mInitialAbility.getInitResult());
    }

    @GBridgeMethod(callName = "initSdk")
    public void initSdk(@GBridgeParam final GBridgeContext context) {
        // Pair.equals compares both members, so only code 0 with message "success" skips the new
        // init.
        if (IInitialAbilityProvider.STATUS_INIT_SUCCESS.equals(mInitialAbility.getInitResult())) {
            context.callBackResult(result(IInitialAbilityProvider.STATUS_INIT_SUCCESS));
            return;
        }
        mInitialAbility.initSdk(new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                context.callBackResult(result(IInitialAbilityProvider.STATUS_INIT_SUCCESS));
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
                // An error with code 7 and message "net" gives {"code":7,"message":"net"}.
                context.callBackResult(result(new Pair<>(gsdkError.getCode(), gsdkError.getMessage())));
            }
        });
    }

    private static JSONObject result(Pair<Integer, String> status) {
        JSONObject data = new JSONObject();
        BaseModule.add(data, "code", status.first);
        BaseModule.add(data, "message", status.second);
        return data;
    }
}
