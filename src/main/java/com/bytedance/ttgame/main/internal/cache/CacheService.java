package com.bytedance.ttgame.main.internal.cache;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the remote settings that the SDK's settings file holds; they are loaded once the SDK has
 * read that file, and listeners are told then.
 */
public class CacheService implements ICacheService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IRemoteConfigListener> listeners = new ArrayList<>();

    private JSONObject settings() {
        SdkConfig config = Rocket.getInstance().getSdkConfig();
        return config == null ? null : config.getSettings();
    }

    @Override
    public boolean optBoolean(String key, boolean defaultValue) {
        JSONObject settings = settings();
        return settings == null ? defaultValue : settings.optBoolean(key, defaultValue);
    }

    @Override
    public JSONObject optJsonObject(String key) {
        JSONObject settings = settings();
        return settings == null ? null : settings.optJSONObject(key);
    }

    @Override
    public synchronized void addRemoteUpdateListener(String key, IRemoteConfigListener listener) {
        listeners.add(listener);
        if (settings() != null) {
            mainHandler.post(listener::onUpdate);
        }
    }

    /** Tells the listeners that the settings were loaded. */
    public synchronized void onSettingsLoaded() {
        for (IRemoteConfigListener listener : listeners) {
            mainHandler.post(listener::onUpdate);
        }
    }
}
