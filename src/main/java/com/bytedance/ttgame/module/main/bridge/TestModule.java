package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/** Bridge module of SDK tests; this build gives it no calls. */
public class TestModule implements BaseModule {
    private final String mTunnel;
    private final IApplicationProvider mApp;

    public TestModule(String tunnel, IApplicationProvider app) {
        mTunnel = tunnel;
        mApp = app;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
