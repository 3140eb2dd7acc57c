package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/** Bridge module of game event logs; this build gives it no calls. */
public class LogModule implements BaseModule {
    private final String mTunnel;

    public LogModule(String tunnel) {
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
