package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK core's services to its modules. */
public interface IMainInternalService extends IModuleApi {
    Context getAppContext();

    SdkConfig getSdkConfig();

    /** Refreshes the user fields of the analytics headers after a login or logout. */
    void appLogUpdateCustomHeaders();
}
