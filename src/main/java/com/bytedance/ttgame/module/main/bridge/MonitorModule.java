/*
 * Bridge module on the tunnel given at construction. The bridge reaches monitorEvent by its call
 * name, and the module forwards the four arguments unchanged to the SDK monitor log service.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONObject;

/** Bridge module of the SDK monitor: passes the game's monitor events to it. */
public class MonitorModule implements BaseModule {
    private final String mTunnel;

    public MonitorModule(String tunnel) {
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * The game invokes this as monitorEvent; the arguments are bound by their GBridgeParam names.
     */
    @GBridgeMethod(callName = "monitorEvent")
    public void monitorEvent(@GBridgeParam("serviceName") String serviceName, @GBridgeParam("category") JSONObject category,
                             @GBridgeParam("metric") JSONObject metric, @GBridgeParam("extra") JSONObject extra) {
        // Looks up the service on every call rather than caching it.
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(serviceName, category, metric, extra);
    }
}
