package com.bytedance.ttgame.main.internal.cache;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

/** The remote settings, by settings id. */
public interface ICacheService extends IModuleApi {
    boolean optBoolean(String key, boolean defaultValue);

    JSONObject optJsonObject(String key);

    /** The listener is told on the main thread once the settings are loaded, and on each update. */
    void addRemoteUpdateListener(String key, IRemoteConfigListener listener);
}
