/*
 * Tests a real POST through the Retrofit service and NetworkOnlyBoundResource against a local test
 * server. The /test/echo route answers with the status named in the request fields and echoes
 * every field back, so each test picks the outcome by the status it sends. request observes the
 * resource's LiveData and returns the value that follows LOADING.
 */
package com.bytedance.ttgame.main.internal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceTest {
    /**
     * The route receives these fields and answers with them as a string map.
     */
    interface EchoApi {
        @POST("/test/echo")
        LiveData<ApiResponse<Map<String, String>>> echo(boolean flag, Map<String, Object> fields);
    }

    @Before
    public void startServer() throws Exception {
        // Fields reach the route as strings, hence parseInt: status 503 makes the server answer
        // 503 with the fields as JSON.
        SdkServer.ROUTES.put("/test/echo", (exchange, fields) ->
                SdkServer.send(exchange, Integer.parseInt(fields.get("status")), new JSONObject(fields).toString()));
        SdkServer.start();
    }

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    private static Resource<Map<String, String>> request(Map<String, Object> fields) throws Exception {
        List<Resource<Map<String, String>>> seen = new ArrayList<>();
        // createCall supplies the echo call's LiveData to the resource.
        new NetworkOnlyBoundResource<Map<String, String>>() {
            @Override
            protected LiveData<ApiResponse<Map<String, String>>> createCall() {
                return ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(EchoApi.class).echo(true, fields);
            }
        }.asLiveData().observeForever(seen::add);
        // Polls up to 500 times 10 ms, about 5 seconds, idling the main looper each round so
        // posted LiveData values get delivered.
        for (int i = 0; i < 500 && seen.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Resource.Status.LOADING, seen.get(0).status);
        // Exactly two values: LOADING first, then the final result.
        assertEquals(2, seen.size());
        return seen.get(1);
    }

    @Test
    public void successCarriesTheServersAnswer() throws Exception {
        // The name holds a space, &, = and a non-ASCII letter, so it comes back equal only if it
        // is encoded and decoded intact.
        Resource<Map<String, String>> result = request(Map.of("status", 200, "name", "a b&c=é"));
        assertEquals(Resource.Status.SUCCESS, result.status);
        assertEquals("a b&c=é", result.data.get("name"));
        assertNotNull(result.logId);
    }

    @Test
    public void serverErrorCodeIsAnError() throws Exception {
        Resource<Map<String, String>> result = request(Map.of("status", 503));
        assertEquals(Resource.Status.ERROR, result.status);
        assertEquals(null, result.data);
        // The error message begins with the HTTP status, and a log id is present even on an error.
        assertTrue(result.message, result.message.startsWith("503"));
        assertNotNull(result.logId);
    }

    @Test
    public void stoppedServerIsANetworkError() throws Exception {
        // Stopping the server first makes the connection fail, which the resource reports as an
        // ERROR naming ConnectException.
        SdkServer.stop();
        Resource<Map<String, String>> result = request(Map.of("status", 200));
        assertEquals(Resource.Status.ERROR, result.status);
        assertTrue(result.message, result.message.contains("ConnectException"));
    }
}
