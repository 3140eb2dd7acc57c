package com.bytedance.ttgame.main.internal.sdkmonitor;

import android.util.Log;

import org.json.JSONObject;

/** Writes module logs and monitor events to the Android log. */
public class SdkMonitorLogService implements ISdkMonitorLogService {
    @Override
    public IModuleLogger newModuleLogger(String moduleName) {
        return new IModuleLogger() {
            @Override
            public void d(String event, String msg) {
                Log.d(moduleName, event + ": " + msg);
            }

            @Override
            public void e(String event, String msg) {
                Log.e(moduleName, event + ": " + msg);
            }
        };
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("SdkMonitor", serviceName + " " + category + " " + metric + " " + extra);
    }
}
