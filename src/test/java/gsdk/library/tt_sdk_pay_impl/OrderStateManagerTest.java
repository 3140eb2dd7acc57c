/*
 * Drives OrderStateManager against the local SdkServer and checks the single PayError each query
 * ends with. The tests replace the server's order-state route to script its replies. The last test
 * checks how PayConfig.Builder sets requireHttps and that building leaves
 * LoginAccountStore.baseUrl unchanged.
 */
package gsdk.library.tt_sdk_pay_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class OrderStateManagerTest {
    private static final String ROUTE = "/gsdk/pay/order_state";
    /**
     * The route's default handler, saved before each test and put back after, since tests
     * overwrite the route.
     */
    private SdkServer.Route payServer;

    @Before
    public void start() throws Exception {
        payServer = SdkServer.ROUTES.get(ROUTE);
        SdkServer.start();
    }

    @After
    public void stop() {
        SdkServer.ROUTES.put(ROUTE, payServer);
        SdkServer.stop();
    }

    private static PayError poll(String channel) throws Exception {
        List<PayError> errors = new ArrayList<>();
        // Sets the callback for an order that never gets paid; a success fails the test and errors
        // are collected.
        new OrderStateManager("2292", "never-paid", "", channel, false, null).setCallback(new ResultCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                throw new AssertionError("an unpaid order succeeded");
            }

            @Override
            public void onError(PayError error) {
                errors.add(error);
            }
        });
        // Each round sleeps 10 ms and advances the main looper 500 ms, so up to 150 s of scheduled
        // work can pass in 300 rounds; exactly one error must arrive.
        for (int i = 0; i < 300 && errors.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(1, errors.size());
        return errors.get(0);
    }

    @Test
    public void pendingOrderEndsInRetryTimeout() throws Exception {
        // The default handler leaves the order pending, so polling ends with code 204, sub-code
        // 2041.
        PayError error = poll("release");
        assertEquals(204, error.code);
        assertEquals(2041, error.subCode);
    }

    @Test
    public void finalStateEmptyReplyAndServerErrorEndTheQuery() throws Exception {
        // Status 4 maps to Cancelled's ordinal, an empty body to 2021, and HTTP 500 passes through
        // as the sub-code.
        SdkServer.ROUTES.put(ROUTE, (exchange, fields) -> SdkServer.send(exchange, 200, "{\"data\":{\"status\":4}}"));
        assertEquals(OrderState.Cancelled.ordinal(), poll("release").subCode);
        SdkServer.ROUTES.put(ROUTE, (exchange, fields) -> SdkServer.send(exchange, 200, ""));
        assertEquals(2021, poll("release").subCode);
        SdkServer.ROUTES.put(ROUTE, (exchange, fields) -> SdkServer.send(exchange, 500, "{}"));
        assertEquals(500, poll("release").subCode);
        // An empty channel gives INVALID_VALUE even with the 500 route still in place.
        assertEquals(BuildConfig.INVALID_VALUE, poll("").subCode);
    }

    @Test
    public void buildKeepsRequireHttpsAndLogEnabledApartAndAcceptsNoBaseUrl() {
        String before = LoginAccountStore.baseUrl;
        PayConfig.Builder builder = new PayConfig.Builder(RuntimeEnvironment.getApplication(), null);
        // The same builder is reused, so the second build still has logging on; only
        // setRequireHttps turns requireHttps on.
        assertFalse(builder.setLogEnabled(true).build().requireHttps);
        assertTrue(builder.setRequireHttps(true).build().requireHttps);
        assertEquals(before, LoginAccountStore.baseUrl);
    }
}
