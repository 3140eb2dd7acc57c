/*
 * Runs a set of Jato runtime calls (VM shrink, class-verify toggling, CPU boost) only in the main
 * process, after a one-time lazy setup and subject to two cached on/off settings. Each public
 * entry point reports enter and exit to moduleApiMonitor and then calls checkValid, which returns
 * false outside the main process and otherwise runs init on first use. init sets up Jato with a
 * Timber-backed logger and the internal service's executor, then reads the gsdk_boost JSON from
 * the cache service into shrinkVmOpen and classVerifyOpen. disableClassVerify and
 * enableClassVerify share the classVerifyDisabled flag so they alternate, and each successful
 * disable schedules its own re-enable.
 */
package com.bytedance.ttgame.module.boost;

import android.content.Context;
import android.util.Log;

import com.bytedance.common.jato.Jato;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.boost.api.IBoostService;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import gsdk.impl.boost.DEFAULT.JatoLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import timber.log.Timber;

public class BoostService implements IBoostService {
    private static final String BOOST_SWITCH_KEY = "gsdk_boost";
    private static final String SETTING_KEY_FUN_SHRINK_VM = "fun_boost_shrink";
    private static final String SETTING_KEY_FUN_CLASS_VERIFY = "fun_class_verify";
    /**
     * Milliseconds between disabling class verification and the scheduled re-enable, which is 15
     * seconds.
     */
    private static final int TIME_DELAY_OPEN_CLASS_VERIFY = 15000;
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    /**
     * Claimed by compareAndSet in init so only one caller runs setup; it is reset to false when
     * the context is null or Jato setup throws, so a later checkValid retries.
     */
    private final AtomicBoolean initialized;
    /**
     * Both switches start true, so the features stay on when no cached setting exists or reading
     * it fails; volatile so values written by init are visible to other threads.
     */
    private volatile boolean shrinkVmOpen;
    private volatile boolean classVerifyOpen;
    /**
     * True while this service holds class verification off; compareAndSet in disable (false to
     * true) and in enable (true to false) lets each transition happen once, so repeated disable
     * calls schedule only one re-enable.
     */
    private final AtomicBoolean classVerifyDisabled;

    public BoostService() {
        this.initialized = new AtomicBoolean(false);
        this.shrinkVmOpen = true;
        this.classVerifyOpen = true;
        this.classVerifyDisabled = new AtomicBoolean(false);
    }

    @Override
    public void shrinkVM(final Context context) {
        this.moduleApiMonitor.onApiEnter("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "shrinkVM", new String[]{"android.content.Context"}, "void");
        if (this.checkValid(context)) {
            this.doShrinkVm();
        }

        this.moduleApiMonitor.onApiExit("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "shrinkVM", new String[]{"android.content.Context"}, "void");
    }

    @Override
    public void disableClassVerify(final Context context) {
        this.moduleApiMonitor.onApiEnter("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "disableClassVerify", new String[]{"android.content.Context"}, "void");
        // Taken before the checks so the delayed task keeps the application context instead of the
        // context passed in.
        final Context appContext = context.getApplicationContext();
        // Main process, the fun_class_verify switch and the not-yet-disabled state must all hold;
        // the compareAndSet comes last, so the flag flips only when the other checks pass.
        if (this.checkValid(context) && this.classVerifyOpen && this.classVerifyDisabled.compareAndSet(false, true)) {
            Jato.disableClassVerify();
            // Re-enable class verification after a fixed delay
            ModuleManager.INSTANCE.getService(IMainInternalService.class).getScheduledExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    // Goes through the public enable path, so checkValid and classVerifyOpen apply
                    // again; if an earlier enable already cleared the flag, its compareAndSet
                    // fails and this run does nothing.
                    BoostService.this.enableClassVerify(appContext);
                }
            }, TIME_DELAY_OPEN_CLASS_VERIFY, TimeUnit.MILLISECONDS);
            Log.d("boost", "class verify disabled");
            // Requests a CPU boost with 10000L as the argument and only logs the result it
            // returns.
            Log.d("boost", "cpu boost result " + Jato.tryCpuBoostWithResult(10000L));
        }

        this.moduleApiMonitor.onApiExit("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "disableClassVerify", new String[]{"android.content.Context"}, "void");
    }

    @Override
    public void enableClassVerify(Context context) {
        this.moduleApiMonitor.onApiEnter("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "enableClassVerify", new String[]{"android.content.Context"}, "void");
        // Flips only if an earlier disable set the flag, so an enable without a matching disable
        // does nothing.
        if (this.checkValid(context) && this.classVerifyOpen && this.classVerifyDisabled.compareAndSet(true, false)) {
            Jato.enableClassVerify();
            Log.d("boost", "class verify enabled");
        }

        this.moduleApiMonitor.onApiExit("boost:impl:DEFAULT", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService", "enableClassVerify", new String[]{"android.content.Context"}, "void");
    }

    private void doShrinkVm() {
        // shrinkVmOpen holds the cached fun_boost_shrink setting, which checkValid has already
        // loaded through init.
        if (this.shrinkVmOpen) {
            Jato.shrinkVM();
            Log.d("boost", "VM shrink started");
        } else {
            Log.d("boost", "can not start shrink because switch closed");
        }

    }

    /**
     * Returns false outside the main process, so nothing runs there; in the main process it runs
     * init on the first call and then returns true.
     */
    private boolean checkValid(Context context) {
        if (!ProcessUtils.isInMainProcess(context)) {
            return false;
        } else {
            if (!this.initialized.get()) {
                this.init(context);
            }

            return true;
        }
    }

    public void init(Context context) {
        // Only the first caller proceeds; a concurrent caller returns at once, possibly before
        // setup has finished.
        if (this.initialized.compareAndSet(false, true)) {
            if (context == null) {
                Log.e("boost", "context is null when init, abort");
                this.initialized.set(false);
            } else {
                try {
                    // Sends Jato's log output to Timber under the boost tag; the error handler
                    // appends the throwable's message when one is given.
                    JatoLogger jatoLogger = new JatoLogger() {
                        @Override
                        public void debug(String s) {
                            Timber.tag("boost").d(s);
                        }

                        @Override
                        public void error(String s, Throwable throwable) {
                            Timber.tag("boost").e(s + (throwable == null ? "" : throwable.getMessage()));
                        }
                    };
                    Jato.init(context.getApplicationContext(), false, jatoLogger, ModuleManager.INSTANCE.getService(IMainInternalService.class).getExecutor(0));
                    Jato.preloadBoostInfo();
                    Log.d("boost", "initialized!");
                } catch (Throwable e) {
                    Log.e("boost", "Something wrong when init, " + e.getMessage());
                    this.initialized.set(false);
                }

                // Settings are read even when Jato setup threw; without a cache service, both
                // switches keep their current values.
                ICacheService cacheService = ModuleManager.INSTANCE.getService(ICacheService.class);
                if (cacheService != null) {
                    try {
                        JSONObject boostJson = cacheService.optJsonObject(BOOST_SWITCH_KEY);
                        // A key missing from the JSON leaves its feature on; any exception here is
                        // logged and leaves the previous values in place.
                        this.shrinkVmOpen = boostJson.optBoolean(SETTING_KEY_FUN_SHRINK_VM, true);
                        this.classVerifyOpen = boostJson.optBoolean(SETTING_KEY_FUN_CLASS_VERIFY, true);
                    } catch (Throwable e) {
                        Log.e("boost", "get boost settings failed" + e.toString());
                    }
                }

            }
        }
    }
}
