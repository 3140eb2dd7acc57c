/*
 * Tests the account calls sent over the engine tunnel, against local test servers for accounts and
 * analytics logs. send posts a call with a fresh callback id (a1, a2, …). await drains the main
 * looper and scans the engine outbox for the reply carrying that id for up to about 5 seconds, and
 * call combines the two. login creates a server user with a succession code and logs in with it,
 * history reads the saved accounts with the most recently used first, and isLogin asks
 * synchronously. The cases cover code login, auto-login, switching and deleting accounts, code
 * management and validation, and the error codes for missing data, offline or wrong input, plus
 * the verification dialog after a suspect login.
 */
package com.bytedance.ttgame.module.account.bridge;

import static com.bytedance.ttgame.module.asr.SpeechRecognitionServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.AccountRoutes;
import sdkserver.LogServer;
import sdkserver.SdkServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {
    /**
     * Counter behind the callback ids; static, so ids stay distinct across the tests of this
     * class.
     */
    private static int ids;

    @Before
    public void startServer() throws Exception {
        // Drains queued main-thread tasks before the server starts.
        shadowOf(Looper.getMainLooper()).idle();
        SdkServer.start();
    }

    @After
    public void stopServer() {
        SdkServer.stop();
        // Clears the activity some tests set, so a later test such as failuresAreAnswered starts
        // without one.
        UnityPlayer.currentActivity = null;
    }

    private static String send(String callName, String params) {
        String id = "a" + ++ids;
        // The call is async: its reply is not returned here but shows up in the outbox under id.
        GBridgeManager.call("tunnel_unity", "{\"callName\":\"" + callName + "\",\"callbackId\":\"" + id + "\",\"params\":" + params + "}");
        return id;
    }

    /**
     * Idles the main looper before each scan so posted replies get delivered, and fails after 500
     * rounds of 10 ms.
     */
    private static JSONObject await(String id) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Matching by callbackId skips other messages, such as events, which have none, or
            // replies to earlier calls.
            for (String message : UnityPlayer.outbox) {
                JSONObject reply = new JSONObject(message);
                if (id.equals(reply.optString("callbackId"))) {
                    return reply.getJSONObject("data");
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply " + id);
    }

    private static JSONObject call(String callName, String params) throws Exception {
        return await(send(callName, params));
    }

    /**
     * Builds the params from the server user's succession_id and the code to try, which may differ
     * from the user's real code to provoke a failure.
     */
    private static String codeLogin(JSONObject user, String code) {
        return "{\"successionId\":\"" + user.optString("succession_id") + "\",\"successionCode\":\"" + code + "\"}";
    }

    private static JSONObject login(String code) throws Exception {
        // Fails the test unless the login answers code 0.
        JSONObject reply = call("loginWithSuccessionCode", codeLogin(AccountRoutes.newUser(5, code), code));
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        return reply.getJSONObject("user");
    }

    private static JSONArray history() throws Exception {
        return call("getHistoryAccounts", "{}").getJSONArray("accounts");
    }

    private static boolean isLogin() throws Exception {
        // isLogin is a sync call, so its value comes straight back from GBridgeManager.call as
        // data.
        return new JSONObject(GBridgeManager.call("tunnel_unity", "{\"callName\":\"isLogin\"}")).getBoolean("data");
    }

    @Test
    public void successionCodeLoginJoinsTheHistoryAndAutoLogsIn() throws Exception {
        JSONObject server = AccountRoutes.newUser(5, "Abcd1234");
        JSONObject user = call("loginWithSuccessionCode", codeLogin(server, "Abcd1234")).getJSONObject("user");
        assertEquals(server.getLong("user_id"), user.getLong("userId"));
        // isScLogin is 1 after a succession-code login, while the server-side switch in a later
        // test gives 0.
        assertEquals(1, user.getInt("isScLogin"));
        // The ttUserId is the server's user_id prefixed with p.
        assertEquals("p" + server.getLong("user_id"), user.getString("ttUserId"));
        assertTrue(isLogin());
        // The new login becomes the first history entry.
        assertEquals(user.getLong("userId"), history().getJSONObject(0).getLong("userId"));

        // autoLogin picks the saved account and answers code 0 with the same user.
        JSONObject auto = call("autoLogin", "{}");
        assertEquals(0, auto.getInt("code"));
        assertEquals(user.getLong("userId"), auto.getJSONObject("user").getLong("userId"));
    }

    @Test
    public void loginAndRoomJoinEventsReachTheAnalyticsServerWithTheUserId() throws Exception {
        long userId = login("Abcd1234").getLong("userId");
        assertEquals(0, call("autoLogin", "{}").getInt("code"));
        // The room join's reply is never awaited; only its analytics event is checked below.
        send("rtcJoinRoom", "{\"appId\":\"game\",\"roomId\":\"r1\",\"userId\":\"u1\",\"token\":\"t\"}");
        call("autoLogin", "{}");
        // waitFor keeps polling until the analytics server has received each event with this user
        // id in its header.
        for (String event : List.of("rtc_join_channel", "login")) {
            waitFor(() -> LogServer.posted(LogServer.APP_LOG).stream().anyMatch(log -> event.equals(log.optString("event"))
                    && log.optJSONObject("header").optLong("user_id") == userId));
        }
    }

    @Test
    public void aSecondAccountIsSwitchedToAndTheCurrentOneDeleted() throws Exception {
        long first = login("Abcd1234").getLong("userId");
        // The second login puts its account at the head of the history.
        long second = login("Efgh5678").getLong("userId");
        assertEquals(second, history().getJSONObject(0).getLong("userId"));

        // Switching back to the first account moves it to the head of the history again.
        JSONObject switched = call("switchAccount", "{\"userId\":" + first + "}");
        assertEquals(0, switched.getInt("code"));
        assertEquals(first, switched.getJSONObject("user").getLong("userId"));
        assertEquals(first, history().getJSONObject(0).getLong("userId"));

        // Deleting the logged-in account logs out, so the account screen refuses to open even once
        // an activity is set.
        assertEquals(0, call("deleteHistoryAccount", "{\"userId\":" + first + "}").getInt("code"));
        assertFalse(isLogin());
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("no account is logged in", call("openAccountManagement", "{}").getString("message"));
        // Only the second account remains in the history.
        assertEquals(1, history().length());
        JSONObject gone = call("deleteHistoryAccount", "{\"userId\":" + first + "}");
        // -105030 answers both a delete and a switch for an account no longer in the history.
        assertEquals(-105030, gone.getInt("code"));
        assertEquals("no such history account", gone.getString("message"));
        assertEquals(-105030, call("switchAccount", "{\"userId\":" + first + "}").getInt("code"));
    }

    @Test
    public void anAccountNotLoggedInHereIsSwitchedToThroughTheServer() throws Exception {
        // Saves a server user into the local account database without logging in with it, so
        // switching to it has to go through the server.
        UserInfoData other = new Gson().fromJson(AccountRoutes.newUser(5, null).toString(), UserInfoData.class);
        ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao().saveAccount(other);
        login("Abcd1234");

        JSONObject switched = call("switchAccount", "{\"userId\":" + other.userId + "}");
        assertEquals(switched.toString(), 0, switched.getInt("code"));
        assertEquals(0, switched.getJSONObject("user").getInt("isScLogin"));
        assertEquals(other.userId, history().getJSONObject(0).getLong("userId"));

        // With ttUserId altered, the server no longer knows the account: the switch fails with
        // -105040, carries the server's code and message in additionalInfo, and leaves nobody
        // logged in.
        other.ttUserId = "gone";
        ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao().saveAccount(other);
        login("Efgh5678");
        JSONObject refused = call("switchAccount", "{\"userId\":" + other.userId + "}");
        assertEquals(-105040, refused.getInt("code"));
        assertEquals("code=1,message=no such account", refused.getString("additionalInfo"));
        assertFalse(isLogin());
    }

    @Test
    public void successionCodesAreQueriedChangedAndCreated() throws Exception {
        login("Abcd1234");
        // The query returns the code used to log in.
        JSONObject mine = call("querySuccessionCode", "{}");
        assertEquals("Abcd1234", mine.getString("successionCode"));

        JSONObject changed = call("changeSuccessionCode", "{\"successionCode\":\"Wxyz9876\"}");
        assertEquals(0, changed.getInt("code"));
        // Changing the code keeps the same successionId.
        assertEquals(mine.getString("successionId"), changed.getString("successionId"));
        assertEquals("Wxyz9876", call("querySuccessionCode", "{}").getString("successionCode"));

        // Creating a code gives a successionId that the next query returns.
        JSONObject created = call("createSuccessionCode", "{\"successionCode\":\"QWER5678\"}");
        assertEquals(0, created.getInt("code"));
        assertEquals(created.getString("successionId"), call("querySuccessionCode", "{}").getString("successionId"));
    }

    @Test
    public void aCodeZeroWithoutItsDataIsANetworkError() throws Exception {
        login("Abcd1234");
        // A success reply with no data; the bridge treats it as a network error, -103001.
        SdkServer.Route empty = (exchange, fields) -> SdkServer.send(exchange, 200, "{\"code\":0,\"message\":\"success\"}");
        // Copies the routes so finally can put the originals back over the stubs.
        Map<String, SdkServer.Route> routes = new HashMap<>(SdkServer.ROUTES);
        try {
            // Stubs the login, query and change endpoints with that empty reply.
            for (String path : List.of("login", "query", "change")) {
                SdkServer.ROUTES.put("/account/succession_code/" + path, empty);
            }
            assertEquals(-103001, call("querySuccessionCode", "{}").getInt("code"));
            assertEquals(-103001, call("changeSuccessionCode", "{\"successionCode\":\"Wxyz9876\"}").getInt("code"));
            assertEquals(-103001, call("loginWithSuccessionCode", codeLogin(AccountRoutes.newUser(5, "Abcd1234"), "Abcd1234")).getInt("code"));
        } finally {
            SdkServer.ROUTES.putAll(routes);
        }
    }

    @Test
    public void successionCodesOfWrongLengthOrOneClassAreRefusedLocally() throws Exception {
        // Ab1 is refused with -105060, and abcdefgh, a single character class, with -105061;
        // changing to Abcd_1234 is refused with -105061 as well.
        assertEquals(-105060, call("createSuccessionCode", "{\"successionCode\":\"Ab1\"}").getInt("code"));
        assertEquals(-105061, call("createSuccessionCode", "{\"successionCode\":\"abcdefgh\"}").getInt("code"));
        assertEquals(-105061, call("changeSuccessionCode", "{\"successionCode\":\"Abcd_1234\"}").getInt("code"));
    }

    @Test
    public void failuresAreAnswered() throws Exception {
        // No activity is set yet, so the account screen cannot open and the code is -1.
        JSONObject noActivity = call("openAccountManagement", "{}");
        assertEquals(-1, noActivity.getInt("code"));
        assertEquals("no activity to open the account screen on", noActivity.getString("message"));

        // Runs before any login, so the history is empty.
        JSONObject noHistory = call("autoLogin", "{}");
        assertEquals(-105030, noHistory.getInt("code"));
        assertEquals(-16001, noHistory.getInt("extraErrorCode"));

        // A wrong code for a real user gives -105000 with the extra code 1001.
        JSONObject wrong = call("loginWithSuccessionCode", codeLogin(AccountRoutes.newUser(5, "Abcd1234"), "Abcd9999"));
        assertEquals(-105000, wrong.getInt("code"));
        assertEquals(1001, wrong.getInt("extraErrorCode"));

        login("Abcd1234");
        // With the server down, auto-login and code creation both report -103001, auto-login also
        // with -3000.
        SdkServer.stop();
        JSONObject offline = call("autoLogin", "{}");
        assertEquals(-103001, offline.getInt("code"));
        assertEquals(-3000, offline.getInt("extraErrorCode"));
        assertEquals(-103001, call("createSuccessionCode", "{\"successionCode\":\"Abcd1234\"}").getInt("code"));
    }

    @Test
    public void aSuspectLoginIsRetriedAfterTheVerification() throws Exception {
        JSONObject server = AccountRoutes.newUser(5, "Abcd1234");
        // After a wrong code the right one is refused with -105999 while no activity is set; with
        // an activity below, the same login shows a dialog instead.
        assertEquals(1001, call("loginWithSuccessionCode", codeLogin(server, "Abcd0000")).getInt("extraErrorCode"));
        assertEquals(-105999, call("loginWithSuccessionCode", codeLogin(server, "Abcd1234")).getInt("code"));

        // Another wrong code, so the next right-code login is again suspect.
        call("loginWithSuccessionCode", codeLogin(server, "Abcd0000"));
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        String id = send("loginWithSuccessionCode", codeLogin(server, "Abcd1234"));
        // Waits up to about 5 seconds for the verification dialog, idling the main looper so it
        // can be shown.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Confirming the dialog lets the held login go on; its reply then arrives under the same
        // callback id with code 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject reply = await(id);
        assertEquals(0, reply.getInt("code"));
        assertEquals(server.getLong("user_id"), reply.getJSONObject("user").getLong("userId"));
    }
}
