package com.bytedance.ttgame.core;

import org.json.JSONObject;

/**
 * The SDK's settings, read at init from the settings file in assets (sdk_config.json).
 */
public class SdkConfig {
    public static final String FILE_NAME = "sdk_config.json";

    private final JSONObject json;
    /** Whether the SDK talks to its servers' test environment (setting "is_boe"). */
    public final boolean mIsBoe;

    public SdkConfig(JSONObject json) {
        this.json = json;
        this.mIsBoe = json.optBoolean("is_boe");
    }

    public int getAppId() {
        return json.optInt("app_id");
    }

    public String getChannel() {
        return json.optString("channel");
    }

    /** Where the SDK's overseas servers are: "va" (America) or "sg" (Singapore). */
    public String getServerRegion() {
        return json.optString("server_region");
    }

    public int getUpdateVersionCode() {
        return json.optInt("update_version_code");
    }

    /** Base URL of the SDK's own servers. */
    public String getServerBaseUrl() {
        return json.optString("server_base_url");
    }

    /** The channel operator ("bsdkintl" for the overseas build). */
    public String getChannelOp() {
        return json.optString("channel_op");
    }

    /** Initial remote settings, by settings id, that the cache service serves. */
    public JSONObject getSettings() {
        JSONObject settings = json.optJSONObject("settings");
        return settings == null ? new JSONObject() : settings;
    }
}
