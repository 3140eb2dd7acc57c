package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.library.module_manager.ModuleManager;

/** Bridge module of the optional SDK modules. */
public class OptionalModuleCompat implements BaseModule {
    private final String mTunnel;
    private final IApplicationProvider mApp;

    public OptionalModuleCompat(String tunnel, IApplicationProvider app) {
        mTunnel = tunnel;
        mApp = app;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /** True when this build holds the API and an implementation of it. */
    public static boolean isOptionalModuleEnabled(String api) {
        return ModuleManager.INSTANCE.hasService(api);
    }
}
