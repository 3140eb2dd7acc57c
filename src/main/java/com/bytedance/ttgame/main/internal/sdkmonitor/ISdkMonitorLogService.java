package com.bytedance.ttgame.main.internal.sdkmonitor;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

/** The SDK's monitor: module logs and events. */
public interface ISdkMonitorLogService extends IModuleApi {
    void monitorCommonLog(String logType, JSONObject logExtr);
}
