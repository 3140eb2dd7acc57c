package com.bytedance.ttgame.module.appsflyer.api;

import android.app.Application;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;
import java.util.function.Consumer;

/** AppsFlyer attribution: started with the callback that gets its deep-link data. */
public interface IAppsFlyerService extends IModuleApi {
    void start(Application application, Consumer<Map<String, Object>> deepLinkCallback);
}
