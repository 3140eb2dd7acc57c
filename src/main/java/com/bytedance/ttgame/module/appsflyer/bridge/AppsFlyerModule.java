package com.bytedance.ttgame.module.appsflyer.bridge;

/** Hands AppsFlyer's deep-link data to the game as event "requestAppsFlyerDataResult". */
public final class AppsFlyerModule {
    private AppsFlyerModule() {
    }

    public static void setAFDeepLinkDataCallback() {
    }
}
