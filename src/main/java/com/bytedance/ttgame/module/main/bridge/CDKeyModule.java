package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/** Bridge module of CD keys; this build gives it no calls. */
public class CDKeyModule implements BaseModule {
    private final String mTunnel;

    public CDKeyModule(String tunnel) {
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
