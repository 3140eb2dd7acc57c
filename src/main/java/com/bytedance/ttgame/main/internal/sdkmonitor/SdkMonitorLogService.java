/*
 * Passes events and common logs straight to SdkMonitorManager and keeps the client device id for
 * the extra info sent with reports. It also makes per-module loggers. Each logger writes an entry
 * to logcat, then sends it through monitorCommonLog with the module name as the log type.
 */
package com.bytedance.ttgame.main.internal.sdkmonitor;

import android.util.Log;

import com.bytedance.ttgame.core.sdkmonitor.SdkMonitorManager;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

import org.json.JSONObject;

public class SdkMonitorLogService implements ISdkMonitorLogService, ISdkMonitorLogService.DataProvider {
    /**
     * Volatile, so a value set by initData on one thread is seen by getGsdkExtraInfo on another.
     * Reports made before initData carry the initial value.
     */
    private volatile String cdid = "";

    @Override
    public IModuleLogger newModuleLogger(String moduleName) {
        return new ModuleLogger(moduleName);
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        SdkMonitorManager.INSTANCE.monitorEvent(serviceName, category, metric, extra);
    }

    @Override
    public void monitorCommonLog(String logType, JSONObject extra) {
        SdkMonitorManager.INSTANCE.monitorCommonLog(logType, extra);
    }

    @Override
    public void initData(String cdid) {
        this.cdid = cdid;
    }

    @Override
    public JSONObject getGsdkExtraInfo() {
        // A new object is built on each call, holding only the cdid entry.
        JSONObject info = new JSONObject();
        BaseModule.add(info, "cdid", cdid);
        return info;
    }

    private final class ModuleLogger implements IModuleLogger {
        private final String module;

        ModuleLogger(String module) {
            this.module = module;
        }

        private void log(int priority, String level, String event, String msg, Throwable t) {
            // For example, w("login", "timeout", t) prints at WARN under the module tag as "login:
            // timeout", followed by the stack trace on the next line.
            Log.println(priority, module, event + ": " + msg + (t == null ? "" : "\n" + Log.getStackTraceString(t)));
            JSONObject extra = new JSONObject();
            BaseModule.add(extra, "level", level);
            BaseModule.add(extra, "event", event);
            BaseModule.add(extra, "message", msg);
            // The error key is set only when a throwable is given, and it holds the throwable's
            // toString rather than its trace.
            if (t != null) {
                BaseModule.add(extra, "error", t.toString());
            }
            monitorCommonLog(module, extra);
        }

        @Override
        public void d(String event, String msg) {
            log(Log.DEBUG, "debug", event, msg, null);
        }

        @Override
        public void i(String event, String msg) {
            log(Log.INFO, "info", event, msg, null);
        }

        @Override
        public void w(String event, String msg) {
            log(Log.WARN, "warn", event, msg, null);
        }

        @Override
        public void w(String event, String msg, Throwable t) {
            log(Log.WARN, "warn", event, msg, t);
        }

        @Override
        public void e(String event, String msg) {
            log(Log.ERROR, "error", event, msg, null);
        }

        @Override
        public void e(String event, String msg, Throwable t) {
            log(Log.ERROR, "error", event, msg, t);
        }
    }
}
