package com.bytedance.ttgame.main.internal;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK's own versions and the game user's settings. */
public interface IGameSdkConfigService extends IModuleApi {
    String getSdkVersion();

    String getGlobalSdkVersion();

    String getGMPatchVersion();

    String getUniqueId();
}
