/*
 * Looks up the cache service on each call, so it reads the currently cached settings.
 */
package com.bytedance.ttgame.module.cloud;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;

import org.json.JSONObject;

/** The values of the remote settings "gsdk_cloud". */
public class CloudService implements ICloudService {
    @Override
    public Object fetchValue(String key) {
        JSONObject values = ModuleManager.INSTANCE.getService(ICacheService.class).optJsonObject("gsdk_cloud");
        // Returns null when the cache has no such object or the object lacks the key.
        return values == null ? null : values.opt(key);
    }
}
