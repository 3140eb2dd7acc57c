package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/** Bridge module of A/B tests; this build gives it no calls. */
public class ABTestModule implements BaseModule {
    private final String mTunnel;

    public ABTestModule(String tunnel) {
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
