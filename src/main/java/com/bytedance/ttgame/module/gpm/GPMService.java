package com.bytedance.ttgame.module.gpm;

import com.bytedance.ttgame.core.sdkmonitor.SdkMonitorManager;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import org.json.JSONObject;

import java.util.HashMap;

/** Hands each cost to the SDK monitor as an event of its type, the cost as metric, params as category. */
public class GPMService implements IGPMService {
    @Override
    public void monitorCost(String type, String key, long cost, HashMap<String, Object> params) {
        JSONObject metric = new JSONObject();
        BaseModule.add(metric, key, cost);
        SdkMonitorManager.INSTANCE.monitorEvent(type, new JSONObject(params), metric, null);
    }
}
