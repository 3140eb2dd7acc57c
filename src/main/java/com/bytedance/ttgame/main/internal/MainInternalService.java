package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.rocketapi.Rocket;

import gsdk.impl.main.DEFAULT.MainBuildConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainInternalService implements IMainInternalService {
    private final Map<Integer, ExecutorService> executors = new ConcurrentHashMap<>();

    @Override
    public Context getAppContext() {
        return ModuleManager.INSTANCE.getAppContext();
    }

    @Override
    public SdkConfig getSdkConfig() {
        return Rocket.getInstance().getSdkConfig();
    }

    @Override
    public boolean isDebug() {
        return MainBuildConfig.IS_DEBUG;
    }

    @Override
    public ExecutorService getExecutor(int type) {
        return executors.computeIfAbsent(type, t -> Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "gsdk-executor-" + t);
            thread.setDaemon(true);
            return thread;
        }));
    }
}
