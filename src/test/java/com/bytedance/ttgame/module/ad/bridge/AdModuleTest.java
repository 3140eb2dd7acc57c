/*
 * Drives the ad bridge as the game would, sending requests through GBridgeManager's "tunnel_unity"
 * channel and reading what the bridge sends back from UnityPlayer.outbox. Requests go through
 * call, boolean answers are read with result, and queued messages are drained with received after
 * the main looper runs its posted work. setUp starts an activity, drops the startup messages and
 * initialises the ad SDK, so each test begins initialised with consent dialog state 0. tearDown
 * puts back the static AppLovinSdkConfiguration.state, because that value outlives each test.
 */
package com.bytedance.ttgame.module.ad.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.facebook.ads.AdSettings;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import gsdk.library.wrapper_sdk_monitor.SdkMonitor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    private static String call(String callName, String params) {
        // Builds the envelope by concatenation with a fixed callbackId "1". params is spliced in
        // unquoted, so it must already be JSON text: call("isInterstitialAdReady", "{}") sends
        // {"callName":"isInterstitialAdReady","callbackId":"1","params":{}}.
        return GBridgeManager.call("tunnel_unity", "{\"callName\":\"" + callName + "\",\"callbackId\":\"1\",\"params\":" + params + "}");
    }

    private static boolean result(String callName) throws Exception {
        // Parses the synchronous reply of call and reads its "data" field, which getBoolean
        // requires to be a boolean; if it is missing or of another type the test fails.
        return new JSONObject(call(callName, "{}")).getBoolean("data");
    }

    /** The data of each message the game got since the last read. */
    private static List<JSONObject> received() throws Exception {
        // Running the main looper first lets callbacks posted there write their messages before
        // the outbox is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> data = new ArrayList<>();
        for (String message : UnityPlayer.outbox) {
            data.add(new JSONObject(message).getJSONObject("data"));
        }
        // Clearing the outbox means the next call returns only messages sent after this one.
        UnityPlayer.outbox.clear();
        return data;
    }

    private static String types(List<JSONObject> events) {
        StringBuilder types = new StringBuilder();
        for (JSONObject event : events) {
            types.append(event.optString("type")).append(' ');
        }
        // Each type is followed by a space and the result is trimmed, so no events give "" and two
        // give "a b".
        return types.toString().trim();
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Drops the messages sent while the activity started, so get(0) below is the reply to
        // initialization.
        received();
        call("initializeAdSDK", "{}");
        assertEquals(0, received().get(0).getInt("consentDialogState"));
    }

    @After
    public void tearDown() {
        // Without this reset, a test that set APPLIES would leave it for the next setUp, whose
        // check expects 0.
        AppLovinSdkConfiguration.state = AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY;
    }

    @Test
    public void privacyFlagsReachTheAdSdkAndFirstInitSeedsConsent() throws Exception {
        assertTrue(result("getHasUserConsent"));
        call("setHasUserConsent", "{\"hasUserConsent\":false}");
        call("setIsAgeRestrictedUser", "{\"isAgeRestrictedUser\":true}");
        call("setDoNotSell", "{\"doNotSell\":true}");
        // Switching the static state before a second init makes the reply report 1, while
        // getHasUserConsent still returns the false set above.
        AppLovinSdkConfiguration.state = AppLovinSdkConfiguration.ConsentDialogState.APPLIES;
        call("initializeAdSDK", "{}");
        assertEquals(1, received().get(0).getInt("consentDialogState"));
        assertEquals(false, result("getHasUserConsent"));
        SharedPreferences privacy = RuntimeEnvironment.getApplication().getSharedPreferences("applovin_privacy", 0);
        // The age and sale flags are checked in the "applovin_privacy" preferences file, read in
        // private mode (0).
        assertTrue(privacy.getBoolean("age_restricted", false) && privacy.getBoolean("do_not_sell", false));
    }

    @Test
    public void interstitialLoadsShowsAndASecondShowFailsWithTheMappedError() throws Exception {
        call("loadInterstitialAd", "{\"unitId\":\"i1\"}");
        assertEquals("onInterstitialAdLoad", types(received()));
        assertTrue(result("isInterstitialAdReady"));
        call("showInterstitialAd", "{}");
        // A second show without a new load; it is reported as a display event carrying -200005 and
        // extraErrorCode -5201.
        call("showInterstitialAd", "{}");
        // Both show requests are processed before the click, so the click is the last event in the
        // expected order.
        shadowOf(Looper.getMainLooper()).idle();
        MaxInterstitialAd.lastShown.click();
        List<JSONObject> events = received();
        assertEquals("onInterstitialAdDisplay onInterstitialAdHide onInterstitialAdDisplay onInterstitialAdClick", types(events));
        assertEquals(0, events.get(0).getInt("code"));
        assertEquals(-200005, events.get(2).getInt("code"));
        assertEquals(-5201, events.get(2).getInt("extraErrorCode"));
    }

    @Test
    public void rewardedAdRewardsTheUserAndEveryCallIsMonitored() throws Exception {
        // getInstance for "u1" has to give the same object the bridge loads, so the reward label
        // and amount set here appear in the reward event at index 3.
        MaxRewardedAd ad = MaxRewardedAd.getInstance("u1", UnityPlayer.currentActivity);
        ad.rewardLabel = "coins";
        ad.rewardAmount = 5;
        call("loadRewardedAd", "{\"unitId\":\"u1\"}");
        assertEquals(0, received().get(0).getInt("code"));
        assertTrue(result("isRewardedAdReady"));
        call("showRewardedAd", "{\"placement\":\"p\"}");
        List<JSONObject> events = received();
        assertEquals("onRewardedAdDisplay onRewardedVideoStarted onRewardedVideoCompleted onRewardedAdReceivedReward"
                + " onRewardedAdHide", types(events));
        assertEquals("u1", events.get(3).getString("unitId"));
        assertEquals("coins", events.get(3).getString("rewardLabel"));
        assertEquals(5, events.get(3).getInt("rewardAmount"));
        ad.click();
        assertEquals("OnRewardedAdClick", types(received()));
        // The pattern accepts either "proxy" or "api" before the method name, and exactly two
        // matching log lines must exist for showRewardAd.
        assertEquals(2, ShadowLog.getLogsForTag("ModuleApiMonitor").stream().filter(item ->
                item.msg.matches("ad:impl:DEFAULT (proxy|api) com.bytedance.ttgame.module.ad.AdService.showRewardAd took.*")).count());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failedLoadCarriesTheMappedErrorToGameAndMonitorAndShowingThenSendsNothing() throws Exception {
        // A unit id made of a single space makes the load fail.
        call("loadInterstitialAd", "{\"unitId\":\" \"}");
        JSONObject failed = received().get(0);
        assertEquals(-200001, failed.getInt("code"));
        assertEquals(204, failed.getInt("extraErrorCode"));
        // pending is private, so reflection reads the monitor's queued records directly.
        Field pending = SdkMonitor.class.getDeclaredField("pending");
        pending.setAccessible(true);
        SdkMonitor monitor = SdkMonitor.getInstance("2292");
        // The list is read while holding the monitor instance's lock, to agree with any code that
        // also synchronizes on that instance.
        synchronized (monitor) {
            List<JSONObject> records = (List<JSONObject>) pending.get(monitor);
            // The newest record is at the end of the list.
            JSONObject record = records.get(records.size() - 1);
            assertEquals("gsdk_ad_service", record.getString("service"));
            assertEquals(1, record.getJSONObject("category").getInt("status"));
            assertTrue(record.getJSONObject("extra").getJSONObject("extra").getString("error_msg").contains("errorCode is 204"));
        }
        assertEquals(false, result("isInterstitialAdReady"));
        call("showInterstitialAd", "{}");
        // After a failed load, showing produces no message at all.
        assertTrue(received().isEmpty());
    }

    @Test
    public void dataProcessingOptionsReachTheFacebookSdk() throws Exception {
        call("setFBDataProcessingParams", "{\"options\":[\"LDU\"],\"country\":1,\"state\":1000}");
        // Drains the outbox; only the static AdSettings fields are checked.
        received();
        assertArrayEquals(new String[]{"LDU"}, AdSettings.options);
        assertEquals(1000, AdSettings.state);
    }
}
