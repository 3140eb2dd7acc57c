/*
 * Records the uptime at each enter hook in a per-thread map. At the matching exit hook it removes
 * that entry and logs the elapsed milliseconds at verbose level. API and proxy hooks use different
 * key prefixes, so they are timed separately.
 */
package com.bytedance.ttgame.module.apimonitor;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the calls into a module's API: each exit is logged with the time since the matching
 * enter on the same thread. Never throws.
 */
public class ModuleApiMonitor {
    private static final String TAG = "ModuleApiMonitor";

    /**
     * One map per thread, so the same method running on two threads keeps two separate enter
     * times.
     */
    private final ThreadLocal<Map<String, Long>> enterTimes = ThreadLocal.withInitial(HashMap::new);

    public void onApiEnter(String moduleKey, String apiInterface, String implClass, String method, String[] paramTypes, String returnType) {
        enterTimes.get().put(key("api", implClass, method, paramTypes), SystemClock.uptimeMillis());
    }

    public void onApiExit(String moduleKey, String apiInterface, String implClass, String method, String[] paramTypes, String returnType) {
        exit("api", moduleKey, implClass, method, paramTypes);
    }

    public void onProxyApiEnter(String moduleKey, String apiInterface, String implClass, String method, String[] paramTypes, String returnType) {
        enterTimes.get().put(key("proxy", implClass, method, paramTypes), SystemClock.uptimeMillis());
    }

    public void onProxyApiExit(String moduleKey, String apiInterface, String implClass, String method, String[] paramTypes, String returnType) {
        exit("proxy", moduleKey, implClass, method, paramTypes);
    }

    private void exit(String kind, String moduleKey, String implClass, String method, String[] paramTypes) {
        // An exit with no recorded enter logs nothing. A nested call of the same method on one
        // thread overwrites the outer enter time, so only the inner exit logs.
        Long enter = enterTimes.get().remove(key(kind, implClass, method, paramTypes));
        if (enter != null) {
            Log.v(TAG, moduleKey + " " + kind + " " + implClass + "." + method + " took " + (SystemClock.uptimeMillis() - enter) + " ms");
        }
    }

    private static String key(String kind, String implClass, String method, String[] paramTypes) {
        // moduleKey is not part of the key; e.g. kind api, class A, method run and types int and
        // String give api:A.run(int,String).
        return kind + ":" + implClass + "." + method + "(" + (paramTypes == null ? "" : String.join(",", paramTypes)) + ")";
    }
}
