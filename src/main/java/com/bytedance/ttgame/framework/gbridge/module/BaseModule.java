package com.bytedance.ttgame.framework.gbridge.module;

import org.json.JSONException;
import org.json.JSONObject;

/** A bridge module: its @GBridgeMethod methods answer calls on its tunnel. */
public interface BaseModule {
    String getBridgeTunnel();

    static void add(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
            // only a non-finite number is refused
        }
    }
}
