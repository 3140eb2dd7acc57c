package com.bytedance.ttgame.rocketapi;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

/**
 * Base application of an SDK host: gives the registry its context as early as the app starts.
 */
public class RocketApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ModuleManager.INSTANCE.setAppContext(this);
    }
}
