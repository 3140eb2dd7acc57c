package com.bytedance.ttgame.main.internal;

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
}
