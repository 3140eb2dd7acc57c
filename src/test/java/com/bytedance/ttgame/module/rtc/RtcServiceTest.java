/*
 * Tests the RTC service through the game bridge. call sends a tunnel_unity request and drains the
 * main looper. RtcEngine's static helpers fire handler callbacks, and their results land in
 * UnityPlayer.outbox as RtcEvent messages. The tests cover room events, error-code mapping,
 * telemetry posted to LogServer, engine logs sent to the monitor, and how speech recording shares
 * the microphone with the room. setUp clears the outbox and the static permission flag; tearDown
 * stops the SdkServer.
 */
package com.bytedance.ttgame.module.rtc;

import static com.bytedance.ttgame.module.asr.SpeechRecognitionServiceTest.events;
import static com.bytedance.ttgame.module.asr.SpeechRecognitionServiceTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.asr.SpeechRecognitionServiceTest.Listener;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler.AudioVolumeInfo;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler.RemoteAudioStats;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import gsdk.library.wrapper_sdk_monitor.SdkMonitorTest;
import sdkserver.LogServer;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RtcServiceTest {
    @Before
    public void setUp() {
        UnityPlayer.outbox.clear();
        // This static flag chooses which permission error code is sent. It is reset here because
        // one test sets it.
        RtcService.mPermissionDenyWithoutPrompt = false;
    }

    @After
    public void stopServer() {
        SdkServer.stop();
    }

    private static void call(String callName, String params) {
        GBridgeManager.call("tunnel_unity", "{\"callName\":\"" + callName + "\",\"params\":" + params + "}");
        // idle() runs all work posted to the main looper, so outbox checks right after a call see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each test joins with its own appId; room, user and token are the same every time.
     */
    private static void join(String appId) {
        call("rtcJoinRoom", "{\"appId\":\"" + appId + "\",\"roomId\":\"r1\",\"userId\":\"u1\",\"token\":\"t\"}");
    }

    /** The RtcEvent payloads sent to the game since the last call. */
    private static List<JSONObject> events() throws Exception {
        // Reads and then clears the outbox, so each call returns only events since the previous
        // one. Messages with any other eventName are dropped.
        List<JSONObject> events = new ArrayList<>();
        for (String message : UnityPlayer.outbox) {
            JSONObject json = new JSONObject(message);
            if ("RtcEvent".equals(json.optString("eventName"))) {
                events.add(json.getJSONObject("data"));
            }
        }
        UnityPlayer.outbox.clear();
        return events;
    }

    /** The analytics events that reached the server stand-in after the first from, once there are n. */
    private static List<JSONObject> appLogs(int from, int n) throws Exception {
        List<JSONObject> posted = LogServer.posted(LogServer.APP_LOG);
        // waitFor comes from SpeechRecognitionServiceTest. Everything after from is returned,
        // which may be more than n.
        waitFor(() -> posted.size() >= from + n);
        return posted.stream().skip(from).toList();
    }

    @Test
    public void gameJoinsRoomAndGetsRoomEvents() throws Exception {
        join("game");
        List<JSONObject> joined = events();
        assertEquals("onJoinRoomSuccess", joined.get(0).getString("type"));
        assertEquals("r1", joined.get(0).getString("roomId"));

        RtcEngine.remoteUserJoin("u2");
        // The null entry in the speaker array must come through as a JSON null at index 1, not be
        // dropped.
        RtcEngine.raise(h -> h.onAudioVolumeIndication(new AudioVolumeInfo[]{new AudioVolumeInfo("u2", 80), null}, 80));
        RtcEngine.raise(h -> h.onNetworkQuality("u2", 1, 2));
        RtcEngine.remoteUserLeave("u2");
        // Six events in order: join, stream add, volume, network quality, stream remove, offline.
        // One remote join yields both onUserJoined and onStreamAdd, and a leave yields
        // onStreamRemove before onUserOffline. rxQuality 2 at index 3 is the third argument passed
        // to onNetworkQuality.
        List<JSONObject> room = events();
        assertEquals("onUserJoined", room.get(0).getString("type"));
        assertEquals("onStreamAdd", room.get(1).getString("type"));
        assertEquals(80, room.get(2).getJSONArray("speakers").getJSONObject(0).getInt("volume"));
        assertTrue(room.get(2).getJSONArray("speakers").isNull(1));
        assertEquals(2, room.get(3).getInt("rxQuality"));
        assertEquals("onStreamRemove", room.get(4).getString("type"));
        assertEquals("onUserOffline", room.get(5).getString("type"));

        call("rtcDisableMicrophone", "{\"disable\":true}");
        assertFalse(RtcEngine.isLocalAudioEnabled());
        call("rtcDisableMicrophone", "{\"disable\":false}");
        assertTrue(RtcEngine.isLocalAudioEnabled());

        call("rtcLeaveRoom", "{}");
        // After leaving the room, a remote join produces no event.
        RtcEngine.remoteUserJoin("u3");
        assertTrue(events().isEmpty());
    }

    @Test
    public void errorsReachTheGameWithTheHandlersMapping() throws Exception {
        join("errors");
        events();
        // The assertions trace the mapping: -1002 and -1000 keep their codes with names, -7 gets
        // "UNKOWN", and -5002 becomes PERMISSION_DENY_ERROR with NO_RECORD_AUDIO_PERMISSION. Of
        // the two warnings only -5002 produces an event, which is why the total is 6.
        RtcEngine.raiseError(-1002);
        RtcEngine.raiseError(-1000);
        RtcEngine.raiseError(-7);
        RtcEngine.raiseError(-5002);
        RtcEngine.raise(h -> h.onWarning(-5002));
        RtcEngine.raise(h -> h.onWarning(-7));
        // With the flag set, the same -5002 error maps to PERMISSION_DENY_WITHOUT_PROMPT_ERROR.
        RtcService.mPermissionDenyWithoutPrompt = true;
        RtcEngine.raiseError(-5002);
        List<JSONObject> errors = events();
        assertEquals(6, errors.size());
        assertEquals("-1002 NO_PUBLISH_PERMISSION", errors.get(0).getInt("code") + " " + errors.get(0).getString("message"));
        assertEquals("-1000 INVALID_TOKEN", errors.get(1).getInt("code") + " " + errors.get(1).getString("message"));
        assertEquals("-7 UNKOWN", errors.get(2).getInt("code") + " " + errors.get(2).getString("message"));
        assertEquals(RtcService.PERMISSION_DENY_ERROR, errors.get(3).getInt("code"));
        assertEquals("NO_RECORD_AUDIO_PERMISSION", errors.get(3).getString("message"));
        assertEquals(RtcService.PERMISSION_DENY_ERROR, errors.get(4).getInt("code"));
        assertEquals(RtcService.PERMISSION_DENY_WITHOUT_PROMPT_ERROR, errors.get(5).getInt("code"));
    }

    @Test
    public void roomTelemetryGoesThroughSendLogWithItsThrottle() throws Exception {
        SdkServer.start();
        // Counting earlier posts first means only this test's analytics are read, since other
        // tests may already have posted.
        int before = LogServer.posted(LogServer.APP_LOG).size();
        // The eight expected names show the filtering. A second join adds another success but no
        // second rtc_join_channel, with first_joined true and then false. Of the two stats
        // reports, only the one with stalls logs rtc_remote_audio_frozen.
        join("telemetry");
        join("telemetry");
        RtcEngine.raise(h -> h.onUserJoined("u2", 0));
        RtcEngine.raise(h -> h.onSubscribe("u2", false));
        RtcEngine.raise(h -> h.onFirstRemoteAudioFrame("u2", 5));
        // smooth keeps default fields, with no uid and no stalls; frozen names u2 with 2 stalls.
        RemoteAudioStats smooth = new RemoteAudioStats();
        RemoteAudioStats frozen = new RemoteAudioStats();
        frozen.uid = "u2";
        frozen.stallCount = 2;
        RtcEngine.raise(h -> h.onRemoteAudioStats(smooth));
        RtcEngine.raise(h -> h.onRemoteAudioStats(frozen));
        RtcEngine.raise(h -> h.onUnSubscribe("u2", false));
        List<JSONObject> logs = appLogs(before, 8);
        List<String> names = new ArrayList<>();
        logs.forEach(log -> names.add(log.optString("event")));
        assertEquals(List.of("rtc_join_channel", "rtc_join_channel_success", "rtc_join_channel_success",
                "rtc_remote_user_joined", "rtc_remote_user_subscribe", "rtc_first_remote_audio",
                "rtc_remote_audio_frozen", "rtc_remote_user_unsubscribe"), names);

        JSONObject success = logs.get(1).getJSONObject("params");
        assertTrue(success.has("elapsed"));
        assertTrue(success.getBoolean("first_joined"));
        // rtc_sdk_version carries the version string the engine reports.
        assertEquals("standin-1.0", success.getString("rtc_sdk_version"));
        assertFalse(logs.get(2).getJSONObject("params").getBoolean("first_joined"));
    }

    @Test
    public void engineLogsGoToTheMonitor() throws Exception {
        join("monitor");
        JSONObject params = new JSONObject("{\"a\":1}");
        // Only the report with params is recorded, and its params come back under "extra"; the
        // report with null params gives no monitor record.
        RtcEngine.raise(h -> h.onLogReport("rtc_engine_log", params));
        RtcEngine.raise(h -> h.onLogReport("rtc_engine_log", null));
        List<JSONObject> logs = SdkMonitorTest.records("log_type", "rtc_engine_log");
        assertEquals(1, logs.size());
        assertEquals(1, logs.get(0).getJSONObject("extra").getInt("a"));
    }

    @Test
    public void speechRecordingTakesTheRoomMicrophoneWithoutLiftingTheGamesMute() throws Exception {
        join("speech");
        // events is the static list filled by SpeechRecognitionServiceTest's Listener; it is
        // cleared so entries from earlier tests cannot satisfy the waits.
        events.clear();
        Listener listener = new Listener();
        ISpeechRecognitionService asr = ModuleManager.INSTANCE.getService(ISpeechRecognitionService.class);
        asr.init(new ASRInitConfig(Robolectric.buildActivity(Activity.class).setup().get(), 0, listener, listener));
        waitFor(() -> events.contains("initSuccess:Init Engine Success"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the game's mute on, a recording that starts and is then cancelled leaves the
        // microphone disabled.
        call("rtcDisableMicrophone", "{\"disable\":true}");
        asr.startRecord();
        waitFor(() -> events.contains("engineStart:"));
        asr.cancelRecord();
        waitFor(() -> events.contains("engineStop:"));
        assertFalse(RtcEngine.isLocalAudioEnabled());

        call("rtcDisableMicrophone", "{\"disable\":false}");
        events.clear();
        asr.startRecord();
        waitFor(() -> events.contains("engineStart:"));
        // An unmute from the game during recording is held back: audio stays disabled until
        // stopRecord, which then enables it.
        call("rtcDisableMicrophone", "{\"disable\":false}");
        assertFalse(RtcEngine.isLocalAudioEnabled());
        asr.stopRecord();
        assertTrue(RtcEngine.isLocalAudioEnabled());
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("finalResult")));
    }
}
