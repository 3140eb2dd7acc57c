/*
 * Checks SdkMonitor for app id 2292 under Robolectric. The tests cover one launch record on the
 * first activity, module logger errors and game events arriving as queued records, and device
 * fields in the header. They also check that the queue is posted to the local log server. Records
 * are read from the monitor's pending list, which lives across tests, so counts are taken relative
 * to a starting size.
 */
package gsdk.library.wrapper_sdk_monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.lorririx.sirius.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.LogServer;
import sdkserver.SdkServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkMonitorTest {
    private static final SdkMonitor MONITOR = SdkMonitor.getInstance("2292");

    public static List<JSONObject> records(String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        // Scans the pending list while holding the monitor's lock; optString gives "" for a
        // missing key, so records without the key never match a non-empty value.
        synchronized (MONITOR) {
            for (JSONObject record : MONITOR.pending) {
                if (value.equals(record.optString(key))) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    @Test
    public void launchCostIsReportedOnceOnTheFirstActivity() {
        // Two activities are set up, yet only one launch record may be added.
        int before = records("service", "sn_app_launch").size();
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        List<JSONObject> launches = records("service", "sn_app_launch");
        assertEquals(before + 1, launches.size());
        JSONObject launch = launches.get(launches.size() - 1);
        // A missing m_init would read as -1 and fail.
        assertTrue(launch.optJSONObject("metric").optLong("m_init", -1) >= 0);
        assertEquals(1, launch.optJSONObject("category").optInt("type"));
    }

    @Test
    public void moduleLogsAndGameEventsGoToTheMonitorWithTheDeviceProfile() throws Exception {
        synchronized (MONITOR) {
            assertFalse(MONITOR.header.getString("device_id").isEmpty());
            assertEquals(2292, MONITOR.header.getInt("host_aid"));
            assertEquals(428, MONITOR.header.getInt("update_version_code"));
        }
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger("gsdk_ad_service")
                .e("load", "no fill", new IllegalStateException("timeout"));
        JSONObject log = records("log_type", "gsdk_ad_service").get(0).getJSONObject("extra");
        assertEquals("no fill", log.getString("message"));
        assertTrue(log.getString("error").contains("timeout"));

        // The bridge call returns null; the event record is checked only after draining the main
        // looper.
        assertNull(GBridgeManager.call("tunnel_unity",
                "{\"callName\":\"monitorEvent\",\"params\":{\"serviceName\":\"game_fps\",\"metric\":{\"fps\":30}}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, records("service", "game_fps").get(0).getJSONObject("metric").getInt("fps"));
    }

    @Test
    public void queuedRecordsArePostedToTheReportUrlAndDroppedAfterAGoodPost() throws Exception {
        SdkServer.start();
        try {
            MONITOR.monitorCommonLog("probe", new JSONObject());
            // Waits up to 100 rounds of 100 ms for the probe record to leave the pending list,
            // then checks the log server got it in a post to COLLECT; the server is stopped even
            // on failure.
            for (int i = 0; i < 100 && !records("log_type", "probe").isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertTrue(records("log_type", "probe").isEmpty());
            assertTrue(LogServer.posted(LogServer.COLLECT).stream().anyMatch(post -> post.toString().contains("\"log_type\":\"probe\"")));
        } finally {
            SdkServer.stop();
        }
    }
}
