/*
 * Checks that the analytics wrapper uses the very URL config object that LogUrlConfig gives for
 * its sg log URLs, and that a device id is already available.
 */
package gsdk.impl.core.DEFAULT;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import gsdk.library.wrapper_applog.AppLogWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUrlConfigTest {
    @Test
    public void analyticsTakesTheSingaporeUrlsTheSettingsName() {
        assertSame(LogUrlConfig.INSTANCE.getSgLogUrls(), AppLogWrapper.INSTANCE.getUrlConfig());
        assertFalse(AppLogWrapper.getDeviceId().isEmpty());
    }
}
