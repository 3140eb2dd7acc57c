/*
 * Checks that the launch sends the game one requestAppsFlyerDataResult message marked as a first
 * launch, and that setting the deep link callback afterwards sends no second one.
 */
package com.bytedance.ttgame.module.appsflyer.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerModuleTest {
    private static int events() {
        return (int) UnityPlayer.outbox.stream().filter(m -> m.contains("requestAppsFlyerDataResult")).count();
    }

    @Test
    public void theLaunchHandsConversionDataToTheGameOnceInFiveSeconds() throws Exception {
        // Clearing before the looper runs means only messages posted by the pending launch work
        // are counted.
        UnityPlayer.outbox.clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events());
        JSONObject data = new JSONObject(UnityPlayer.outbox.get(0)).getJSONObject("data");
        assertTrue(data.getBoolean("is_first_launch"));

        AppsFlyerModule.setAFDeepLinkDataCallback();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events());
    }
}
