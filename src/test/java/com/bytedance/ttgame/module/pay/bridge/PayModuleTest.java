/*
 * Sends a "pay" call through the tunnel_unity bridge and waits for its reply in
 * UnityPlayer.outbox. By default the purchase stays unpaid and comes back with code 201. With the
 * SdkServer started and StoreBilling marked paid, the order is polled until it reaches state
 * "Success" with code 0. After each test the paid flag is cleared and the server stopped, so one
 * test's state does not reach the next.
 */
package com.bytedance.ttgame.module.pay.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import billing.StoreBilling;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {
    @After
    public void reset() {
        StoreBilling.setPaid(false);
        SdkServer.stop();
    }

    private static JSONObject pay() throws Exception {
        GBridgeManager.call("tunnel_unity", "{\"callName\":\"pay\",\"callbackId\":\"7\",\"params\":{\"productId\":\"gems\"}}");
        // Each of the up to 300 rounds sleeps 10 ms and then advances the main looper's clock by
        // 500 ms, so delayed polling retries run. The first outbox message naming the pay call is
        // removed and its data returned.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (String message : UnityPlayer.outbox) {
                if (message.contains("\"callName\":\"pay\"")) {
                    UnityPlayer.outbox.remove(message);
                    return new JSONObject(message).getJSONObject("data");
                }
            }
        }
        throw new AssertionError("no reply to pay");
    }

    @Test
    public void purchaseIsUnpaidByDefault() throws Exception {
        JSONObject result = pay();
        assertEquals(201, result.getInt("code"));
    }

    @Test
    public void paidPurchaseIsPolledToSuccess() throws Exception {
        SdkServer.start();
        StoreBilling.setPaid(true);
        JSONObject result = pay();
        assertEquals(0, result.getInt("code"));
        assertEquals("Success", result.getString("state"));
        assertTrue(result.getString("orderId").startsWith("gems."));
    }
}
