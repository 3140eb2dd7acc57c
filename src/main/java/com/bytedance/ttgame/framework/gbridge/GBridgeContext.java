package com.bytedance.ttgame.framework.gbridge;

import org.json.JSONObject;

/** Where an async bridge call replies: the tunnel, call name and callback id of the call. */
public class GBridgeContext {
    private final String tunnel;
    private final String callName;
    private final String callbackId;

    public GBridgeContext(String tunnel, String callName, String callbackId) {
        this.tunnel = tunnel;
        this.callName = callName;
        this.callbackId = callbackId;
    }

    public void callBackResult(JSONObject data) {
        GBridgeManager.reply(tunnel, "callback", callName, callbackId, data);
    }
}
