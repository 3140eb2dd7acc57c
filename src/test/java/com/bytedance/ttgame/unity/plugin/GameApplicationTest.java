/*
 * Checks that the app runs as GameApplication and how calls on the tunnel_unity bridge are
 * answered. A getInitResult call returns its JSON reply directly from GBridgeManager.call, while
 * initSdk returns null and later posts a callback message into UnityPlayer.outbox once the main
 * looper runs. The main looper is idled between steps, so each stage of init is seen in turn.
 */
package com.bytedance.ttgame.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {
    private static JSONObject call(String json) throws Exception {
        return new JSONObject(GBridgeManager.call("tunnel_unity", json));
    }

    @Test
    public void startAnswersInitResultThroughSdkModule() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // Before the main looper has run, init is still in progress and the code is 1.
        JSONObject initing = call("{\"callName\":\"getInitResult\",\"callbackId\":\"1\"}");
        assertEquals(1, initing.getJSONObject("data").getInt("code"));

        // Idling runs the queued init work, after which the same call answers kind result with
        // code 0.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject done = call("{\"callName\":\"getInitResult\",\"callbackId\":\"2\"}");
        assertEquals("result", done.getString("kind"));
        assertEquals(0, done.getJSONObject("data").getInt("code"));

        // Cleared so that the initSdk callback is the message at index 0.
        UnityPlayer.outbox.clear();
        // The asynchronous call returns null; its reply arrives as kind callback and carries back
        // the callbackId 3 from the request.
        assertEquals(null, GBridgeManager.call("tunnel_unity", "{\"callName\":\"initSdk\",\"callbackId\":\"3\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject reply = new JSONObject(UnityPlayer.outbox.get(0));
        assertEquals("callback", reply.getString("kind"));
        assertEquals("3", reply.getString("callbackId"));
        assertEquals("success", reply.getJSONObject("data").getString("message"));
    }
}
