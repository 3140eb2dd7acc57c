/*
 * Starts attribution by handing the application and the deep-link callback to a new ae instance on
 * every start call.
 */
package com.bytedance.ttgame.module.appsflyer;

import android.app.Application;

import com.appsflyer.internal.ae;
import com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService;

import java.util.Map;
import java.util.function.Consumer;

public class AppsFlyerService implements IAppsFlyerService {
    @Override
    public void start(Application application, Consumer<Map<String, Object>> deepLinkCallback) {
        new ae().start(application, deepLinkCallback);
    }
}
