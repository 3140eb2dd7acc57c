/*
 * Holds the process-wide SDK state in one instance: the parsed SdkConfig and whether init has
 * finished. init is synchronized, so concurrent calls run one after another. It reads the settings
 * asset as UTF-8 JSON and tells the cache service the settings are loaded. It then builds a boot
 * task for each distinct module in the registry by a naming rule and runs the tasks in ascending
 * triggerOn order. Both the success and the failure callback are posted to the main looper, never
 * run on the caller's thread.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.CacheService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's entry. init loads the settings, runs each module's boot Task and answers on the main
 * thread; a call after success is answered at once, a call after a failure tries again.
 */
public class Rocket {
    private static final String TAG = "Rocket";
    /**
     * Error code passed to onFailed when the settings asset cannot be opened or parsed.
     */
    public static final int ERROR_CONFIG = -100001;

    private static final Rocket INSTANCE = new Rocket();

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread called init.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SdkConfig sdkConfig;
    /**
     * Read and written only inside synchronized init; it stays false when reading the settings
     * fails, because init returns before setting it.
     */
    private boolean initialized;

    public static Rocket getInstance() {
        return INSTANCE;
    }

    /** The external view of a service: its proxy where one exists, null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T getComponent(Class<T> clazz) {
        // The service is looked up by the class's fully qualified name, and the cast is unchecked.
        return (T) ModuleManager.INSTANCE.getExternalService(clazz.getName());
    }

    /**
     * Null until an init call has parsed the settings asset.
     */
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public synchronized void init(Application application, InitCallback callback, IModuleApi... optionalModules) {
        if (!initialized) {
            // The registry gets the application context before any service is fetched further
            // down.
            ModuleManager.INSTANCE.setAppContext(application);
            // Optional modules are only logged here, and null entries are skipped.
            for (IModuleApi module : optionalModules) {
                if (module != null) {
                    Log.i(TAG, "optional module included: " + module.getClass().getName());
                }
            }
            // Try-with-resources closes the asset stream on both paths, and any exception,
            // malformed JSON included, leads to the failure callback.
            try (InputStream in = application.getAssets().open(SdkConfig.FILE_NAME)) {
                sdkConfig = new SdkConfig(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                Log.e(TAG, "cannot read " + SdkConfig.FILE_NAME, e);
                GSDKError error = new GSDKError(ERROR_CONFIG, "cannot read " + SdkConfig.FILE_NAME + ": " + e);
                mainHandler.post(() -> callback.onFailed(error));
                return;
            }
            // Only the concrete CacheService is told that the settings are loaded; another
            // implementation is left alone.
            ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
            if (cache instanceof CacheService) {
                ((CacheService) cache).onSettingsLoaded();
            }
            runBootTasks(new SubModuleContext(application, sdkConfig));
            initialized = true;
        }
        // Reached after a first success and on every later call once initialized, so a repeat call
        // gets a new InitResult without anything being rerun.
        mainHandler.post(() -> callback.onSuccess(new InitResult()));
    }

    private static void runBootTasks(SubModuleContext context) {
        // LinkedHashSet drops repeated module names but keeps registry order, so each module's
        // task is built at most once; entries for modules a, b, a give tasks for a, then b.
        Set<String> modules = new LinkedHashSet<>();
        for (ModuleManager.Entry entry : ModuleManager.INSTANCE.getEntries()) {
            modules.add(entry.getModule());
        }
        List<BootTask> tasks = new ArrayList<>();
        for (String module : modules) {
            try {
                // A module's boot task must be a class named Task in that module's package under
                // the fixed prefix, with a public constructor taking SubModuleContext.
                Class<?> taskClass = Class.forName("com.bytedance.ttgame.module." + module + ".Task");
                tasks.add((BootTask) taskClass.getConstructor(SubModuleContext.class).newInstance(context));
            } catch (ClassNotFoundException ignore) {
                // this module has no boot task
            } catch (ReflectiveOperationException | LinkageError e) {
                // A task class that exists but cannot be built is logged and left out, and the
                // other modules still boot.
                Log.e(TAG, "boot task of " + module + " cannot be created", e);
            }
        }
        // List.sort is stable, so lower triggerOn values run first and tasks with equal values
        // keep registry order.
        tasks.sort(Comparator.comparingInt(BootTask::triggerOn));
        for (BootTask task : tasks) {
            try {
                // A failing task is logged and does not stop the tasks after it.
                task.init();
            } catch (Exception | LinkageError e) {
                Log.e(TAG, "boot task " + task.getClass().getName() + " failed", e);
            }
        }
    }
}
