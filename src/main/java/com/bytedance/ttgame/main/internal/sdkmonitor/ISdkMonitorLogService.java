package com.bytedance.ttgame.main.internal.sdkmonitor;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;

/** The SDK's health telemetry, for every module. */
public interface ISdkMonitorLogService extends IModuleApi {
    IModuleLogger newModuleLogger(String moduleName);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);

    void monitorCommonLog(String logType, JSONObject extra);

    /** Gives the monitor the client device id and the SDK's extra info sent with each report. */
    interface DataProvider {
        void initData(String cdid);

        JSONObject getGsdkExtraInfo();
    }
}
