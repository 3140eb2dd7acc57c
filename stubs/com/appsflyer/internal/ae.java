/*
 * Stand-in for AppsFlyer's SDK core (outside code; obfuscated names kept). start() runs the launch
 * (ae$2, then ae$2$2) on the main thread; a launch is sent at most once in 5 seconds, and its
 * answer, this install's conversion data (organic, as there is no attribution server), goes to
 * the deep-link callback.
 */
package com.appsflyer.internal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class ae {
    private static final long MIN_LAUNCH_INTERVAL_MILLIS = 5000;

    Context setImeiData;
    private Consumer<Map<String, Object>> deepLinkCallback;

    public void start(Application application, Consumer<Map<String, Object>> callback) {
        setImeiData = application;
        deepLinkCallback = callback;
        new Handler(Looper.getMainLooper()).post(new ae$2(this));
    }

    static SharedPreferences values(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    /** Whether the launch may be sent: not when one went out less than 5 seconds ago. */
    static boolean access$6400(ae lib, g_2 params, SharedPreferences prefs) {
        return System.currentTimeMillis() - prefs.getLong("lastLaunch", 0) >= MIN_LAUNCH_INTERVAL_MILLIS;
    }

    /** Sends the launch and hands its answer to the callback. */
    static void access$7300(ae lib, g_2 params) {
        SharedPreferences prefs = values(params.valueOf);
        int launches = prefs.getInt("launchCount", 0) + 1;
        prefs.edit().putInt("launchCount", launches).putLong("lastLaunch", System.currentTimeMillis()).apply();
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", launches == 1);
        lib.deepLinkCallback.accept(data);
    }
}
