package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.concurrent.ExecutorService;

/** The SDK core's services to its modules. */
public interface IMainInternalService extends IModuleApi {
    Context getAppContext();

    SdkConfig getSdkConfig();

    boolean isDebug();

    /** One serial executor per type (0 network, 1 cache, 3 task dispatch). */
    ExecutorService getExecutor(int type);
}
