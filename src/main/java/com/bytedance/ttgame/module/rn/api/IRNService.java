package com.bytedance.ttgame.module.rn.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** React Native pages: modules register the APIs those pages may call. */
public interface IRNService extends IModuleApi {
    void registerRNAPI(Object api);
}
