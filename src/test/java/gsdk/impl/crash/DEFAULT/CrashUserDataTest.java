/*
 * Builds a Java crash report from an IllegalStateException and checks its custom section: the sdk
 * version, root as the string false, positive thread and file descriptor counts parsed from
 * strings, a vmPeak value ending in kB, and a non-empty descriptor limit.
 */
package gsdk.impl.crash.DEFAULT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.crash.CrashReporter;
import com.bytedance.crash.CrashType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashUserDataTest {
    @Test
    public void aCrashReportCarriesTheSdkAndProcessData() throws Exception {
        JSONObject custom = CrashReporter.report(CrashType.JAVA, new IllegalStateException("boom")).getJSONObject("custom");
        assertEquals("4.5.2", custom.getString("sdkVersion"));
        assertEquals("false", custom.getString("root"));
        assertTrue(Integer.parseInt(custom.getString("threadCount")) > 0);
        assertTrue(custom.getString("vmPeak").endsWith("kB"));
        assertTrue(Integer.parseInt(custom.getString("fdCount")) > 0);
        assertFalse(custom.getString("maxFdCount").isEmpty());
    }
}
