package com.bytedance.ttgame.module.rtc.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** Real-time voice chat. */
public interface IRtcService extends IModuleApi {
    void disableMicrophone(Context context, boolean disable);
}
