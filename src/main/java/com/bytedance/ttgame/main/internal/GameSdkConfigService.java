package com.bytedance.ttgame.main.internal;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

import gsdk.impl.main.DEFAULT.MainBuildConfig;

public class GameSdkConfigService implements IGameSdkConfigService {
    @Override
    public String getSdkVersion() {
        return MainBuildConfig.VERSION_NAME;
    }

    @Override
    public String getGlobalSdkVersion() {
        return MainBuildConfig.VERSION_NAME;
    }

    @Override
    public String getGMPatchVersion() {
        return MainBuildConfig.COMMIT_ID;
    }

    /** This install's id: the device id. */
    @Override
    public String getUniqueId() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
    }
}
