/*
 * Builds JSON telemetry events for a voice chat session and hands each to the main internal
 * service's sendLog; most events are also written to VoiceLog. joinChannel stores the room, the
 * user and an uptime start time, and later join-success and remote-user events measure their
 * elapsed time from that start. A subscribe records a per-remote-user time, which unsubscribe and
 * first-audio events measure from. Two flags mark first occurrences: firstJoined for the session,
 * and firstAudioFlags for each remote user. Every event starts with the common fields from
 * addCommonParams, including a report id from a counter shared by all instances.
 */
package gsdk.impl.rtc.DEFAULT;

import android.os.SystemClock;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RtcEventReporter {
    /**
     * True until a join success is reported and set back to true by reportLeaveRoomSuccess, so the
     * first success after construction or after a leave reports first_joined true.
     */
    private volatile boolean firstJoined = true;
    /**
     * Uptime at the latest joinChannel call; zero means no join yet, and elapsed values measured
     * from it are then reported as 0.
     */
    private long joinTimeMillis = 0;
    /**
     * Uptime of the latest subscribe for each remote user id; unsubscribe and first-audio events
     * measure elapsed from it, or report 0 when the key is absent.
     */
    private Map<String, Long> subscribeTimes = new ConcurrentHashMap<>();
    /**
     * Per remote user, the value reported as first_joined in the first-audio event; an absent key
     * counts as true.
     */
    private Map<String, Boolean> firstAudioFlags = new ConcurrentHashMap<>();
    private String appId;
    /**
     * Wall-clock time of the last join report that was sent; 0 means none has been sent yet.
     */
    private long lastJoinLogTime = 0;
    /**
     * roomId and userId come from the latest joinChannel call and are null before it; remote-user
     * and SDK events read them instead of taking parameters.
     */
    private String roomId;
    private String userId;
    /**
     * Static, so report_id keeps rising across all reporter instances, starting at 1 and consuming
     * one value per event built.
     */
    private static AtomicLong reportIdCounter = new AtomicLong(1);

    public RtcEventReporter(String appId) {
        this.appId = appId;
    }

    /**
     * Records the join start and reports the join request, with the token included in the sent
     * event only.
     */
    public void joinChannel(String roomId, String userId, String rtcToken) {
        joinTimeMillis = SystemClock.uptimeMillis();
        this.roomId = roomId;
        this.userId = userId;

        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        try {
            jsonObject.put("room_id", roomId);
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VoiceLog.log("{gsdk_voice}","[rtc_join_channel] param: %s", jsonObject);
        // the token is added after the local log line so it never shows up there
        try {
            jsonObject.put("rtc_token", rtcToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // roomId, userId and joinTimeMillis are already updated here, so a throttled-away report
        // still resets the elapsed baseline.
        long ts = System.currentTimeMillis();
        // throttle join reports to at most one per 2 seconds
        if (lastJoinLogTime == 0 || (ts - lastJoinLogTime > 2000)) {
            IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            mainInternalService.sendLog("rtc_join_channel", jsonObject);
            // Example: a report sent at 10000 stores about 10000; a call at 11500 gives 1500,
            // which is not above 2000, so it is skipped; a call at 12001 is sent. The stored value
            // is read after sendLog, not taken from ts.
            lastJoinLogTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds the fields shared by every event and fetches the device id fresh on each call; a
     * JSONException skips the remaining common fields, but the event is still sent.
     */
    private void addCommonParams(JSONObject jsonObject) {
        try {
            jsonObject.put("rtc_app_id", appId);
            jsonObject.put("rtc_sdk_version", RtcEngine.getSdkVersion());
            jsonObject.put("rtc_timestamp", System.currentTimeMillis());
            jsonObject.put("report_id", reportIdCounter.getAndIncrement());
            jsonObject.put("os", "android");
            IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            final String deviceId = mainInternalService.getDeviceId();
            jsonObject.put("rtc_device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportJoinChannelSuccess(String roomId, String userId, String extra) {
        // Example: joinChannel at uptime 5000 and success at 5800 gives elapsed 800.
        long duration = joinTimeMillis > 0 ? SystemClock.uptimeMillis() - joinTimeMillis : 0;
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        try {
            jsonObject.put("room_id", roomId);
            jsonObject.put("user_id", userId);
            jsonObject.put("elapsed", duration);
            // Read before firstJoined is cleared below, so a repeated success without a leave
            // reports false.
            jsonObject.put("first_joined", firstJoined);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        firstJoined = false;
        VoiceLog.log("{gsdk_voice}","[rtc_join_channel_success] param: %s", jsonObject);
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        mainInternalService.sendLog("rtc_join_channel_success", jsonObject);
    }

    /**
     * Only logs locally and re-arms firstJoined; it sends nothing and keeps joinTimeMillis and
     * both maps.
     */
    public void reportLeaveRoomSuccess() {
        VoiceLog.log("{gsdk_voice}","rtc_leave_room_success");
        firstJoined = true;
    }

    public void reportRemoteUserJoined(String remoteUserId) {
        long duration = joinTimeMillis > 0 ? SystemClock.uptimeMillis() - joinTimeMillis : 0;
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        try {
            jsonObject.put("room_id", roomId);
            jsonObject.put("elapsed", duration);
            jsonObject.put("user_id", userId);
            jsonObject.put("remote_user_id", remoteUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VoiceLog.log("{gsdk_voice}","[rtc_remote_user_joined] param: %s", jsonObject);
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        mainInternalService.sendLog("rtc_remote_user_joined", jsonObject);
    }

    /**
     * A repeated subscribe for the same remote user overwrites its start time; with local audio
     * off, the flag is set back to true so the next first-audio event counts as first.
     */
    public void reportRemoteUserSubscribe(String remoteUserId, boolean enableLocalAudio) {
        long duration = joinTimeMillis > 0 ? SystemClock.uptimeMillis() - joinTimeMillis : 0;
        subscribeTimes.put(remoteUserId, SystemClock.uptimeMillis());
        if (!enableLocalAudio) {
            firstAudioFlags.put(remoteUserId, true);
        }
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        try {
            jsonObject.put("room_id", roomId);
            jsonObject.put("elapsed", duration);
            jsonObject.put("user_id", userId);
            jsonObject.put("remote_user_id", remoteUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VoiceLog.log("{gsdk_voice}","[rtc_remote_user_subscribe] param: %s", jsonObject);
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        mainInternalService.sendLog("rtc_remote_user_subscribe", jsonObject);
    }

    public void reportRemoteUserUnsubscribe(String remoteUserId, boolean enableLocalAudio) {
        // Elapsed time since the latest subscribe of this remote user, or 0 if it never
        // subscribed.
        long duration = subscribeTimes.containsKey(remoteUserId) ? SystemClock.uptimeMillis() - subscribeTimes.get(remoteUserId) : 0;
        if (!enableLocalAudio) {
            firstAudioFlags.put(remoteUserId, true);
        }
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        try {
            jsonObject.put("room_id", roomId);
            jsonObject.put("elapsed", duration);
            jsonObject.put("user_id", userId);
            jsonObject.put("remote_user_id", remoteUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VoiceLog.log("{gsdk_voice}","[rtc_remote_user_unsubscribe] param: %s", jsonObject);
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        mainInternalService.sendLog("rtc_remote_user_unsubscribe", jsonObject);
    }

    /**
     * Copies the stall and concealment figures from the engine's stats and takes the remote user
     * id from stat.uid; unlike most events, it is not written to VoiceLog.
     */
    public void reportRemoteAudioFrozen(IRtcEngineEventHandler.RemoteAudioStats stat) {
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        try {
            jsonObject.put("room_id", roomId);
            jsonObject.put("stall_duration", stat.stallDuration);
            jsonObject.put("stall_count", stat.stallCount);
            jsonObject.put("user_id", userId);
            jsonObject.put("remote_user_id", stat.uid);
            jsonObject.put("concealedSamples", stat.concealedSamples);
            jsonObject.put("concealmentEvent", stat.concealmentEvent);
            jsonObject.put("decDuration", stat.decDuration);
            jsonObject.put("decSampleRate", stat.decSampleRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        mainInternalService.sendLog("rtc_remote_audio_frozen", jsonObject);
    }

    public void reportFirstRemoteAudio(String remoteUserId) {
        long duration = subscribeTimes.containsKey(remoteUserId) ? SystemClock.uptimeMillis() - subscribeTimes.get(remoteUserId) : 0;
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        try {
            jsonObject.put("room_id", roomId);
            jsonObject.put("elapsed", duration);
            // Defaults to true for a remote user with no recorded flag.
            jsonObject.put("first_joined", firstAudioFlags.containsKey(remoteUserId) ? firstAudioFlags.get(remoteUserId) : true);
            jsonObject.put("user_id", userId);
            jsonObject.put("remote_user_id", remoteUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared after reporting. Example: subscribe with local audio off, then first audio
        // reports true, and a second first audio reports false until another subscribe or
        // unsubscribe with local audio off.
        firstAudioFlags.put(remoteUserId, false);
        VoiceLog.log("{gsdk_voice}","[rtc_first_remote_audio] param: %s", jsonObject);
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        mainInternalService.sendLog("rtc_first_remote_audio", jsonObject);
    }

    public void reportSdkCallback(String callbackName, String message) {
        this.sendEvent(true, callbackName, message);
    }

    public void reportSdkApiCall(String apiName, String message) {
        this.sendEvent(false, apiName, message);
    }


    /**
     * Both kinds of event go out under the log name rtc_sdk_api_call; only rtc_event_key and the
     * choice of name field tell callbacks apart from API calls.
     */
    private void sendEvent(boolean isSdkCallback, String name, String message) {
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        try {
            jsonObject.put("rtc_event_key", isSdkCallback ? "rtc_sdk_callback" : "rtc_sdk_api_call");
            if (isSdkCallback) {
                jsonObject.put("sdk_callback_name", name);
            } else {
                jsonObject.put("sdk_api_name", name);
            }
            jsonObject.put("room_id", roomId);
            jsonObject.put("user_id", userId);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            Timber.e("onApiCall error:" + e.getLocalizedMessage());
        }
        IMainInternalService mainInternalService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        mainInternalService.sendLog("rtc_sdk_api_call", jsonObject);
    }
}
