/*
 * Checks that MainActivity forwards its lifecycle, key and permission callbacks, judged only by
 * ShadowLog messages under the MagicGame and RocketApi tags.
 */
package com.lorririx.sirius;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A substring match over every message for the tag, so a message "onKeyUp 2" also matches the
     * text "onKeyUp 29"; the order of messages is not checked.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void handsLifecycleKeysAndPermissionsToTheGameAndTheSdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setup runs create, start and resume, so the activity must already be
        // UnityPlayer.currentActivity and init and onResume must already be logged.
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(logged("MagicGame", "init"));
        assertTrue(logged("MagicGame", "onResume"));

        // MagicGame consumes no key, so the activity's own handling answers.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // Both key calls must also be logged with their key code.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(logged("MagicGame", "onKeyDown " + KeyEvent.KEYCODE_A));
        assertTrue(logged("MagicGame", "onKeyUp " + KeyEvent.KEYCODE_A));

        // Request code 7 and the denied result must show up under both tags.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(logged("MagicGame", "onRequestPermissionsResult 7"));
        assertTrue(logged("RocketApi", "permission result 7: " + Manifest.permission.RECORD_AUDIO + " denied"));

        // Pausing, stopping and destroying must log onPaused and fini.
        controller.pause().stop().destroy();
        assertTrue(logged("MagicGame", "onPaused"));
        assertTrue(logged("MagicGame", "fini"));
    }
}
