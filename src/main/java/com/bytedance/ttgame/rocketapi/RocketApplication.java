package com.bytedance.ttgame.rocketapi;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;
import com.bytedance.ttgame.main.internal.lifecycle.LifecycleService;

import gsdk.impl.main.DEFAULT.AppLaunchTimer;
import gsdk.impl.main.DEFAULT.StartupLifecycleCallback;

/**
 * Base application of an SDK host: starts the launch timer and gives the registry its context as
 * early as the app starts; reports the launch cost on the first activity; follows the activity in front.
 */
public class RocketApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        AppLaunchTimer.INSTANCE.setLaunchStartTime(SystemClock.uptimeMillis());
        super.attachBaseContext(base);
        ModuleManager.INSTANCE.setAppContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new StartupLifecycleCallback());
        registerActivityLifecycleCallbacks((LifecycleService) ModuleManager.INSTANCE.getService(ILifecycleService.class));
    }
}
