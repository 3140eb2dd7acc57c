/*
 * Exercises startup helpers one at a time: emulator detection cached in static fields, APK change
 * tracking kept in startup preferences, foreground tracking by the activity lifecycle dispatcher,
 * finding a thread's kernel id in /proc, and per-name flags. Each test sets up its own inputs,
 * such as system properties, a wrapped context or the process pid. The emulator test resets the
 * static caches by reflection before it reads them.
 */
package gsdk.impl.boost.DEFAULT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;

import com.bytedance.common.jato.Jato;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BoostHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes -1 into a static int field of EmulatorDetector; the last assertion below shows that a
     * reset field makes the next call read the property again.
     */
    private static void resetCache(String name) throws Exception {
        Field field = EmulatorDetector.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(null, -1);
    }

    @Test
    public void emulatorIsReadFromTheQemuPropertyAndCached() throws Exception {
        resetCache("emulatorCache");
        resetCache("armCache");
        // With qemu at 1 the answer is true. Changing the property to 0 leaves it true until the
        // cache is reset, which shows the first answer is cached.
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertTrue(EmulatorDetector.isEmulator());
        assertFalse(EmulatorDetector.hasNativeBridge());
        ShadowSystemProperties.override("ro.kernel.qemu", "0");
        assertTrue(EmulatorDetector.isEmulator());
        resetCache("emulatorCache");
        assertFalse(EmulatorDetector.isEmulator());
    }

    @Test
    public void apkChangeIsSeenOnceItsTimeIsKnownAndStored() throws Exception {
        File apk = File.createTempFile("base", ".apk");
        // The package code path first points at a file that doesn't exist, held in a one-element
        // array so the anonymous context can be repointed without being rebuilt.
        String[] path = {apk.getPath() + ".missing"};
        Jato.init(new ContextWrapper(app) {
            @Override
            public String getPackageCodePath() {
                return path[0];
            }
        }, false, null, null);
        try {
            // A missing APK counts as unchanged. The first look at the real file counts as a
            // change and stores its lastModified under base.apk.modify.
            assertFalse(ApkModificationChecker.hasApkChanged());
            path[0] = apk.getPath();
            assertTrue(ApkModificationChecker.hasApkChanged());
            assertEquals(apk.lastModified(), StartupPreferences.getPreferences().getLong("base.apk.modify", 0));
        } finally {
            // Puts Jato back on the real application so later tests don't see the temporary path.
            Jato.init(app, false, null, null);
            Files.delete(apk.toPath());
        }
    }

    @Test
    public void lifecycleDispatchTracksForeground() {
        List<String> events = new ArrayList<>();
        ActivityLifecycleDispatcher dispatcher = ActivityLifecycleDispatcher.getInstance();
        // Registered twice with the same app, yet the expected list has no repeated callbacks, so
        // a second registration must not double them.
        dispatcher.register(app);
        dispatcher.register(app);
        ActivityLifecycleListener listener = new ActivityLifecycleListener() {
            public void onCreated(Activity a) { events.add("created"); }
            public void onStarted(Activity a) { events.add("started"); }
            public void onResumed(Activity a) { events.add("resumed"); }
            public void onForeground(Activity a) { events.add("foreground"); }
            public void onBackground(Activity a) { events.add("background"); }
            public void onPaused(Activity a) { events.add("paused"); }
        };
        dispatcher.addListener(listener);
        // Foreground fires once, between started and resumed of the first activity. Handing over
        // to a second activity while the first is still only paused gives no background and
        // foreground pair. Background comes only after the last activity stops.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(dispatcher.isForeground());
        assertEquals("android.app.Activity", dispatcher.getCurrentActivityName());
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        second.pause().stop();
        assertFalse(dispatcher.isForeground());
        dispatcher.removeListener(listener);
        assertEquals(List.of("created", "started", "foreground", "resumed", "paused",
                "created", "started", "resumed", "paused", "background"), events);
    }

    @Test
    public void renderThreadTidIsFoundInProc() throws Exception {
        // The shadow pid is set to the JVM's own pid so the fetcher reads this process's real
        // /proc entries.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // A thread named RenderThread that stays alive until done is counted down, so its task
        // entry exists while the fetcher searches.
        Thread render = new Thread(() -> {
            running.countDown();
            try {
                done.await();
            } catch (InterruptedException ignored) {
            }
        }, "RenderThread");
        render.start();
        // The JVM names the native thread just before run(), so wait until run() has begun.
        running.await();
        int[] found = {0};
        try {
            // onError fails the test, so any failure to find the tid shows up as an assertion
            // error.
            RenderThreadTidFetcher.fetchRenderThreadTid(new RenderThreadTidFetcher.TidCallback() {
                public void onTidFound(int tid) { found[0] = tid; }
                public void onError(Throwable tr) { throw new AssertionError(tr); }
            });
            // The reported tid is checked against the kernel's own stat file for that task, which
            // holds the thread name in parentheses.
            String stat = new String(Files.readAllBytes(new File("/proc/self/task/" + found[0] + "/stat").toPath()));
            assertTrue(stat.contains("(RenderThread)"));
        } finally {
            // Released in finally so the helper thread ends even when an assertion fails.
            done.countDown();
        }
    }

    @Test
    public void flagsAreOnePerName() {
        // The same name gives the same object and different names give different ones; a newly
        // created flag reads false.
        assertSame(FlagRegistry.getOrCreateFlag("a"), FlagRegistry.getOrCreateFlag("a"));
        assertNotSame(FlagRegistry.getOrCreateFlag("a"), FlagRegistry.getOrCreateFlag("b"));
        assertFalse(FlagRegistry.getOrCreateFlag("b").get());
    }
}
