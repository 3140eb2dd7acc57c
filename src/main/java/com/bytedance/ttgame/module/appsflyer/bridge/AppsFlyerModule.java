/*
 * Looks up the AppsFlyer service from the module manager and starts it with a callback that
 * forwards each data map to the game bridge.
 */
package com.bytedance.ttgame.module.appsflyer.bridge;

import android.app.Application;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService;

import org.json.JSONObject;

/** Hands AppsFlyer's deep-link data to the game as event "requestAppsFlyerDataResult". */
public final class AppsFlyerModule {
    /**
     * Static calls only; no instances.
     */
    private AppsFlyerModule() {
    }

    public static void setAFDeepLinkDataCallback() {
        // The app context must be an Application or the cast throws; each map is wrapped in a
        // JSONObject before sending.
        ModuleManager.INSTANCE.getService(IAppsFlyerService.class).start(
                (Application) ModuleManager.INSTANCE.getAppContext(),
                data -> GBridgeManager.sendEvent("tunnel_unity", "requestAppsFlyerDataResult", new JSONObject(data)));
    }
}
