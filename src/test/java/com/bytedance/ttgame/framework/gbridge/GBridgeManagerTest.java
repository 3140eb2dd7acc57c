/*
 * Tests the bridge that routes JSON calls from a tunnel to annotated module methods and sends
 * replies and events back through that tunnel. setUp binds tunnel_test to a sink that collects
 * every outgoing message in sent, then registers EchoModule on it. The cases cover error replies
 * for unknown calls and bad JSON, and a sync call's value returned directly. They also check async
 * parameters bound by name, with the callback delivered once the main looper runs, and that only
 * registered events go out.
 */
package com.bytedance.ttgame.framework.gbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GBridgeManagerTest {
    /**
     * Messages the bridge pushes to the tunnel, in order; a new list for each test instance.
     */
    private final List<String> sent = new ArrayList<>();

    /**
     * getBridgeTunnel ties the module to the test tunnel, and each GBridgeMethod annotation
     * exposes a method under its callName.
     */
    public static class EchoModule implements BaseModule {
        @Override
        public String getBridgeTunnel() {
            return "tunnel_test";
        }

        /**
         * sync = true makes the return value the direct reply of GBridgeManager.call.
         */
        @GBridgeMethod(callName = "sum", sync = true)
        public int sum(@GBridgeParam("a") int a, @GBridgeParam("b") int b) {
            return a + b;
        }

        /**
         * Async by default: call returns null, and the result travels through
         * context.callBackResult to the tunnel.
         */
        @GBridgeMethod(callName = "echo")
        public void echo(@GBridgeParam GBridgeContext context, @GBridgeParam("text") String text,
                         @GBridgeParam("flag") boolean flag, @GBridgeParam("names") List<String> names) {
            // context gets no params entry in the test call, so the bridge supplies it, while the
            // named parameters are read from params.
            JSONObject data = new JSONObject();
            BaseModule.add(data, "text", text);
            BaseModule.add(data, "flag", flag);
            // names arrives as the JSON array ["a","b"] bound to a List, and is joined here to
            // "a+b".
            BaseModule.add(data, "names", names == null ? null : String.join("+", names));
            context.callBackResult(data);
        }
    }

    @Before
    public void setUp() {
        GBridgeManager.initTunnel("tunnel_test", sent::add);
        GBridgeManager.registerModule(new EchoModule());
    }

    @Test
    public void unknownCallIsAnsweredWithAnError() throws Exception {
        JSONObject reply = new JSONObject(GBridgeManager.call("tunnel_test", "{\"callName\":\"nope\",\"callbackId\":\"9\"}"));
        assertEquals("error", reply.getString("kind"));
        // The callbackId is echoed even on an error, so the caller can match the reply to its
        // call.
        assertEquals("9", reply.getString("callbackId"));
        // Input that is not JSON still gets an error reply instead of an exception.
        assertEquals("error", new JSONObject(GBridgeManager.call("tunnel_test", "not json")).getString("kind"));
    }

    @Test
    public void syncValueIsReturnedToTheCaller() throws Exception {
        JSONObject reply = new JSONObject(GBridgeManager.call("tunnel_test",
                "{\"callName\":\"sum\",\"params\":{\"a\":2,\"b\":\"3\"}}"));
        // b comes as the string "3", yet 2 + 3 gives 5, so a numeric string is converted to the
        // int parameter.
        assertEquals(5, reply.getInt("data"));
    }

    @Test
    public void asyncParamsAreReadByNameAndTheReplyReachesTheEngine() throws Exception {
        assertNull(GBridgeManager.call("tunnel_test",
                "{\"callName\":\"echo\",\"callbackId\":\"4\",\"params\":{\"text\":\"hi\",\"flag\":true,\"names\":[\"a\",\"b\"]}}"));
        // Runs the main looper's queued tasks so the async reply reaches sent.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject reply = new JSONObject(sent.get(0));
        assertEquals("callback", reply.getString("kind"));
        assertEquals("4", reply.getString("callbackId"));
        JSONObject data = reply.getJSONObject("data");
        assertEquals("hi", data.getString("text"));
        assertTrue(data.getBoolean("flag"));
        assertEquals("a+b", data.getString("names"));
    }

    @Test
    public void onlyRegisteredEventsReachTheEngine() throws Exception {
        GBridgeManager.sendEvent("tunnel_test", "Unregistered", new JSONObject());
        // An event not registered for the tunnel produces no message at all.
        assertTrue(sent.isEmpty());
        GBridgeManager.registerEvent("tunnel_test", "Registered");
        GBridgeManager.sendEvent("tunnel_test", "Registered", new JSONObject().put("n", 1));
        JSONObject event = new JSONObject(sent.get(0));
        assertEquals("Registered", event.getString("eventName"));
        assertEquals(1, event.getJSONObject("data").getInt("n"));
    }
}
