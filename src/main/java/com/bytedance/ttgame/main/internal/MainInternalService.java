package com.bytedance.ttgame.main.internal;

import android.content.Context;
import android.provider.Settings;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.json.JSONObject;

public class MainInternalService implements IMainInternalService {
    @Override
    public Context getAppContext() {
        return ModuleManager.INSTANCE.getAppContext();
    }

    @Override
    public SdkConfig getSdkConfig() {
        return Rocket.getInstance().getSdkConfig();
    }

    @Override
    public String getDeviceId() {
        return Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Analytics events go to the log under the tag AppLog. */
    @Override
    public void sendLog(String event, JSONObject params) {
        Log.i("AppLog", event + " " + params);
    }

    @Override
    public boolean isDebug() {
        return (getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void sendItfStatistics(String itfName, JSONObject extra) {
        Log.i("ItfStatistics", itfName + " " + extra);
    }
}
