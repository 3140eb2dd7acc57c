package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.rocketapi.Rocket;

public class MainInternalService implements IMainInternalService {
    @Override
    public Context getAppContext() {
        return ModuleManager.INSTANCE.getAppContext();
    }

    @Override
    public SdkConfig getSdkConfig() {
        return Rocket.getInstance().getSdkConfig();
    }

    @Override
    public void appLogUpdateCustomHeaders() {
        // no analytics service in this build
    }
}
