package com.bytedance.ttgame.main.internal.sdkmonitor;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

/** The SDK monitor: module loggers and monitor events. */
public interface ISdkMonitorLogService extends IModuleApi {
    IModuleLogger newModuleLogger(String moduleName);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);
}
