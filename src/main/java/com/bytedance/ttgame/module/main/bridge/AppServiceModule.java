/*
 * Registers the deep-link event on the game bridge, then watches every activity created in the
 * application. Each activity whose launching intent carries a data URI sends that URI as the
 * event's url field. Only creation is watched, so a link delivered to an already running activity
 * through a new intent is not seen here. A recreated activity still has its original intent, so it
 * sends its link again.
 */
package com.bytedance.ttgame.module.main.bridge;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

import org.json.JSONObject;

/** Hands the deep link that opens an activity of the game to the game, as event "deeplinkResult". */
public final class AppServiceModule {
    public static final String DEEPLINK_EVENT = "deeplinkResult";
    private static final String TUNNEL = "tunnel_unity";

    private AppServiceModule() {
    }

    /**
     * Each call adds another lifecycle callback, so calling this twice sends every link twice.
     */
    public static void registerDeeplinkCallback() {
        // The event is registered first, before any activity can trigger a send.
        GBridgeManager.registerEvent(TUNNEL, DEEPLINK_EVENT);
        ((Application) ModuleManager.INSTANCE.getAppContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // Activities without an intent, or without a data URI, are skipped.
                        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
                        if (link != null) {
                            JSONObject data = new JSONObject();
                            BaseModule.add(data, "url", link.toString());
                            GBridgeManager.sendEvent(TUNNEL, DEEPLINK_EVENT, data);
                        }
                    }

                    // The remaining callbacks are required by the interface and do nothing.
                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }
}
