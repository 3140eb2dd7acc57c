/*
 * A bridge module for notices that exposes no calls; its only behavior is returning the tunnel
 * name passed to its constructor.
 */
package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/** Bridge module of notices; this build gives it no calls. */
public class NoticeModule implements BaseModule {
    private final String mTunnel;
    private final IApplicationProvider mApp;

    public NoticeModule(String tunnel, IApplicationProvider app) {
        mTunnel = tunnel;
        mApp = app;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
