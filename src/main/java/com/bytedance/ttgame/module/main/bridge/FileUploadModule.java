package com.bytedance.ttgame.module.main.bridge;

import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

/** Bridge module of file upload; this build gives it no calls. */
public class FileUploadModule implements BaseModule {
    private final String mTunnel;

    public FileUploadModule(String tunnel) {
        mTunnel = tunnel;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
