/*
 * Stand-in for the Unity engine's side of the game (the engine is not part of this project).
 * Robolectric plays Android: it creates the application from the manifest and launches the
 * launcher activity. Then this plays the game: each line of standard input is a bridge call
 * {"callName":..,"callbackId":..,"params":{..}} on "tunnel_unity"; each reply and event that the
 * SDK sends to the game is printed on one line, and so is each activity that the SDK starts. The
 * SDK servers' stand-in (SdkServer) runs meanwhile. The
 * packages named by -Dinstalled=a,b are installed on the package manager, each with an
 * ACTION_SEND activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class UnityLauncher {
    private static final String EOF = "\u0000eof";
    private static final long DRAIN_MILLIS = 2000;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Game.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    public static class Game {
        @Test
        public void play() throws Exception {
            UnityPlayer.listener = (gameObject, method, message) -> System.out.println(message);
            Application app = RuntimeEnvironment.getApplication();
            SdkServer.start();
            for (String pkg : System.getProperty("installed", "").split(",")) {
                if (!pkg.isEmpty()) {
                    installApp(pkg);
                }
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch).setup();
            idle();

            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lines.add(EOF);
            });
            reader.setDaemon(true);
            reader.start();

            long drainUntil = Long.MAX_VALUE;
            while (System.currentTimeMillis() < drainUntil) {
                String line = lines.poll(20, TimeUnit.MILLISECONDS);
                if (EOF.equals(line)) {
                    drainUntil = System.currentTimeMillis() + DRAIN_MILLIS;
                } else if (line != null && line.startsWith("!")) {
                    standIn(line.substring(1).trim().split("\\s+"));
                } else if (line != null && !line.trim().isEmpty()) {
                    String reply = GBridgeManager.call("tunnel_unity", line);
                    if (reply != null) {
                        System.out.println(reply);
                    }
                }
                idle();
                for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                    System.out.println(new JSONObject().put("kind", "activity").put("intent", started.toUri(0)));
                }
            }
            controller.pause().stop().destroy();
        }

        /** "!pkg.Class.method arg..": a static call on a stand-in, to raise what the outside world does. */
        private static void standIn(String[] words) {
            int dot = words[0].lastIndexOf('.');
            try {
                for (Method m : Class.forName(words[0].substring(0, dot)).getMethods()) {
                    if (m.getName().equals(words[0].substring(dot + 1)) && m.getParameterCount() == words.length - 1) {
                        Object[] args = new Object[words.length - 1];
                        for (int i = 0; i < args.length; i++) {
                            args[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                        }
                        m.invoke(null, args);
                        return;
                    }
                }
                System.err.println("no stand-in call " + words[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** Installs an app whose one activity takes ACTION_SEND of any type. */
        public static void installApp(String packageName) throws Exception {
            ComponentName activity = new ComponentName(packageName, packageName + ".ShareActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("*/*");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
        }

        private static void idle() {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
