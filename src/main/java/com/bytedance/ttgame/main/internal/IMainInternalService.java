package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import org.json.JSONObject;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/** The SDK core's services to its modules. */
public interface IMainInternalService extends IModuleApi {
    Context getAppContext();

    SdkConfig getSdkConfig();

    String getDeviceId();

    void sendLog(String event, JSONObject params);

    boolean isDebug();

    void sendItfStatistics(String itfName, JSONObject extra);

    /** One serial background executor per type. */
    ExecutorService getExecutor(int type);

    ScheduledExecutorService getScheduledExecutor();

    /** Refreshes the user fields of the analytics headers after a login or logout. */
    void appLogUpdateCustomHeaders();

    /** Sends a telemetry event through the SDK monitor, when one is registered. */
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra);
}
