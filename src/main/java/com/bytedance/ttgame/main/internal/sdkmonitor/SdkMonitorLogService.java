package com.bytedance.ttgame.main.internal.sdkmonitor;

import android.util.Log;

public class SdkMonitorLogService implements ISdkMonitorLogService {
    @Override
    public IModuleLogger newModuleLogger(String moduleName) {
        return new IModuleLogger() {
            @Override
            public void d(String key, String msg) {
                Log.d(moduleName, key + ": " + msg);
            }

            @Override
            public void i(String key, String msg) {
                Log.i(moduleName, key + ": " + msg);
            }

            @Override
            public void w(String key, String msg) {
                Log.w(moduleName, key + ": " + msg);
            }

            @Override
            public void w(String key, String msg, Throwable t) {
                Log.w(moduleName, key + ": " + msg, t);
            }

            @Override
            public void e(String key, String msg) {
                Log.e(moduleName, key + ": " + msg);
            }

            @Override
            public void e(String key, String msg, Throwable t) {
                Log.e(moduleName, key + ": " + msg, t);
            }
        };
    }
}
