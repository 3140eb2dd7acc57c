/*
 * Checks the boost service under Robolectric. The first test checks that boot wiring gave Jato the
 * game application and routed the service through its proxy. The second checks that boost calls
 * log only in the main process and only with their config switches on. The third checks that
 * disabling class verification schedules a single re-enable task on the shared scheduled executor.
 * Results are read from the "boost" log tag, so each test clears ShadowLog before the calls it
 * checks.
 */
package com.bytedance.ttgame.module.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import com.bytedance.common.jato.Jato;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.boost.api.IBoostService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.unity.plugin.GameApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BoostServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns only the message texts logged under the "boost" tag since the last ShadowLog.clear,
     * in order, so assertions can compare exact sequences.
     */
    private static List<String> boostLogs() {
        return ShadowLog.getLogsForTag("boost").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void bootTaskInitialisesJatoWithTheApplication() {
        assertTrue(Jato.getContext() instanceof GameApplication);
        // ServiceManager hands out the proxy class, while ModuleManager holds the service itself;
        // assertSame proves the proxy wraps that very instance and not a second one.
        Proxy__BoostService proxy = (Proxy__BoostService) ServiceManager.get().getService(IBoostService.class);
        assertSame(ModuleManager.INSTANCE.getService(IBoostService.class), proxy.getProxy());
    }

    @Test
    public void boostCallsRunOnlyInTheMainProcessAndWithTheirSwitchesOpen() throws Exception {
        ShadowLog.clear();
        IBoostService boost = (IBoostService) ServiceManager.get().getService(IBoostService.class);
        // The wrapper reports a package name with a ":" process suffix, which the service treats
        // as a non-main process, so nothing is logged.
        boost.shrinkVM(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.lorririx.sirius:push";
            }
        });
        assertTrue(boostLogs().isEmpty());
        boost.shrinkVM(app);
        assertEquals(List.of("VM shrink started"), boostLogs());

        // The switches are read from the live SDK settings JSON. The old "gsdk_boost" value is
        // saved and put back in finally, so later tests see the original config even if an
        // assertion fails.
        JSONObject settings = Rocket.getInstance().getSdkConfig().getSettings();
        Object saved = settings.get("gsdk_boost");
        settings.put("gsdk_boost", new JSONObject().put("fun_boost_shrink", false).put("fun_class_verify", false));
        try {
            ShadowLog.clear();
            // A new BoostService is built so it reads the changed switches. Building it logs
            // "initialized!". With both switches false, shrink logs its refusal and the two
            // class-verify calls log nothing.
            BoostService closed = new BoostService();
            closed.shrinkVM(app);
            closed.disableClassVerify(app);
            closed.enableClassVerify(app);
            assertEquals(List.of("initialized!", "can not start shrink because switch closed"), boostLogs());
        } finally {
            settings.put("gsdk_boost", saved);
        }
    }

    @Test
    public void classVerifyIsDisabledOnceAndReEnabledAfter15s() {
        IBoostService boost = ModuleManager.INSTANCE.getService(IBoostService.class);
        // The cast lets the test inspect the executor's queue; the size check below relies on that
        // queue holding only tasks from this test.
        ScheduledThreadPoolExecutor scheduler = (ScheduledThreadPoolExecutor)
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getScheduledExecutor();
        ShadowLog.clear();
        boost.disableClassVerify(app);
        boost.disableClassVerify(app);
        // Two disable calls leave one queued task, so the second call schedules nothing more while
        // verification is still disabled.
        assertEquals(1, scheduler.getQueue().size());
        RunnableScheduledFuture<?> reEnable = (RunnableScheduledFuture<?>) scheduler.getQueue().peek();
        // A delay above 14000 ms fits the 15 s re-enable in the test name, allowing for time
        // already spent since scheduling.
        assertTrue(reEnable.getDelay(TimeUnit.MILLISECONDS) > 14000);
        // Removing the task before running it by hand keeps the executor from running it a second
        // time later. Between them, the task and the explicit enableClassVerify produce a single
        // "class verify enabled" line.
        assertTrue(scheduler.remove(reEnable));
        reEnable.run();
        boost.enableClassVerify(app);
        assertEquals(List.of("class verify disabled", "cpu boost result false", "class verify enabled"), boostLogs());
    }
}
