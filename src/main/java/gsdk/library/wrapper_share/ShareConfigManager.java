/*
 * Reads share channel credentials from the share_config object of the cached settings, through one
 * shared instance.
 */
package gsdk.library.wrapper_share;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;

import org.json.JSONObject;

/** The share channels' keys, from the "share_config" settings; "" when not set. */
public final class ShareConfigManager {
    private static final ShareConfigManager INSTANCE = new ShareConfigManager();

    public static ShareConfigManager getInstance() {
        return INSTANCE;
    }

    public String getTwitterKey() {
        return opt("twitter_key");
    }

    public String getTwitterSecret() {
        return opt("twitter_secret");
    }

    private static String opt(String key) {
        // The settings are read again on each call, so a share_config stored later is seen by the
        // next call.
        JSONObject config = ModuleManager.INSTANCE.getService(ICacheService.class).optJsonObject("share_config");
        return config == null ? "" : config.optString(key);
    }
}
