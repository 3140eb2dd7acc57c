/*
 * Gives modules the core's shared services. These are the app context from ModuleManager, settings
 * from Rocket, ANDROID_ID as the device id, analytics through AppLogWrapper, and background
 * executors. Each executor type gets its own executor on first request, kept for the process on
 * daemon threads, which do not keep the process alive. Telemetry goes to the monitor service only
 * when ModuleManager resolves one.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.rocketapi.Rocket;

import org.json.JSONObject;

import gsdk.impl.main.DEFAULT.MainBuildConfig;
import gsdk.library.wrapper_applog.AppLogWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class MainInternalService implements IMainInternalService {
    /**
     * Every worker thread is named "sdk-worker" and is a daemon.
     */
    private static final ThreadFactory DAEMON = r -> {
        Thread thread = new Thread(r, "sdk-worker");
        thread.setDaemon(true);
        return thread;
    };
    /**
     * computeIfAbsent on a ConcurrentHashMap creates one executor per type even with concurrent
     * callers.
     */
    private final Map<Integer, ExecutorService> executors = new ConcurrentHashMap<>();
    /**
     * One thread, so scheduled tasks run one at a time.
     */
    private final ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(1, DAEMON);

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

    @Override
    public void sendLog(String event, JSONObject params) {
        AppLogWrapper.onEvent(event, params);
    }

    @Override
    public boolean isDebug() {
        return MainBuildConfig.IS_DEBUG;
    }

    @Override
    public void sendItfStatistics(String itfName, JSONObject extra) {
        // Only logs locally; nothing is sent.
        Log.i("ItfStatistics", itfName + " " + extra);
    }

    @Override
    public ExecutorService getExecutor(int type) {
        return executors.computeIfAbsent(type, t -> Executors.newSingleThreadExecutor(DAEMON));
    }

    @Override
    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    @Override
    public void appLogUpdateCustomHeaders() {
        // The config service must resolve here; a null from ModuleManager would end in a
        // NullPointerException. After resetUserInfo the id sent is 0.
        AppLogWrapper.setUserId(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId());
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        ISdkMonitorLogService monitor = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        // Without a monitor service the event is dropped silently.
        if (monitor != null) {
            monitor.monitorEvent(serviceName, category, metric, extra);
        }
    }
}
