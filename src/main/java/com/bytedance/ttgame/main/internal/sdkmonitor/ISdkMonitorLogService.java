package com.bytedance.ttgame.main.internal.sdkmonitor;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK's telemetry log. */
public interface ISdkMonitorLogService extends IModuleApi {
    IModuleLogger newModuleLogger(String moduleName);
}
