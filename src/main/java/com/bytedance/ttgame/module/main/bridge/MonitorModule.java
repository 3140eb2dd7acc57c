package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/** Bridge module of the SDK monitor; this build gives it no calls. */
public class MonitorModule implements BaseModule {
    private final String mTunnel;

    public MonitorModule(String tunnel) {
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
