/*
 * Declares reporting of one named cost value, with extra parameters, under a monitor event type.
 */
package com.bytedance.ttgame.module.gpm.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.HashMap;

/** Game performance monitoring. */
public interface IGPMService extends IModuleApi {
    void monitorCost(String type, String key, long cost, HashMap<String, Object> params);
}
