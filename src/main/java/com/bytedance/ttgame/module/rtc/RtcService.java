/*
 * Keeps one RTC engine, rebuilds it whenever a join names a different app id, and joins channels
 * through it. Two flags, the game's mute and the speech-recognition disable, combine into whether
 * local audio is on, and each change is pushed to the engine at once. Join, leave, subscribe,
 * remote-audio and stall events go to an event reporter tied to the app id, while token expiry
 * goes to the reporter given at the join. The room methods are synchronized; the listener methods
 * read the volatile flags without taking the lock.
 */
package com.bytedance.ttgame.module.rtc;

import android.content.Context;

import com.bytedance.ttgame.module.rtc.api.IRtcService;
import com.ss.video.rtc.engine.ByteStream;
import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

import java.util.Objects;

import gsdk.impl.rtc.DEFAULT.RtcEventReporter;
import gsdk.impl.rtc.DEFAULT.RtcVoice;
import gsdk.impl.rtc.DEFAULT.RtcVoiceListener;
import gsdk.impl.rtc.DEFAULT.RtcVoiceReporter;

/**
 * Drives the RTC engine, one per RTC app id, and reports the room's telemetry as the engine's
 * listener.
 */
public class RtcService implements IRtcService, RtcVoiceListener {
    public static final int PERMISSION_DENY_ERROR = -10012;
    public static final int PERMISSION_DENY_WITHOUT_PROMPT_ERROR = -10013;
    /** True when the user refused the record permission without being prompted. */
    public static volatile boolean mPermissionDenyWithoutPrompt;

    private RtcEngine engine;
    private String appId;
    private RtcEventReporter eventReporter;
    private RtcVoiceReporter reporter;
    /** The game's mute, and speech recognition holding the microphone. */
    private volatile boolean microphoneMuted;
    private volatile boolean microphoneDisabled;

    @Override
    public synchronized void joinRoom(Context context, String appId, String roomId, String userId, String token,
                                      RtcVoiceReporter reporter) {
        // The engine is built on the first join and again only when the app id changes, so a later
        // join with the same app id keeps the earlier reporter and event reporter.
        if (engine == null || !Objects.equals(appId, this.appId)) {
            this.appId = appId;
            eventReporter = new RtcEventReporter(appId);
            this.reporter = reporter;
            engine = RtcEngine.createEngine(context, appId, RtcVoice.createEventHandler(this, reporter));
        }
        // Applied before joining, so the join starts with the current microphone state.
        engine.enableLocalAudio(localAudioEnabled());
        eventReporter.joinChannel(roomId, userId, token);
        engine.joinChannel(token, roomId, userId);
    }

    @Override
    public synchronized void leaveRoom() {
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    @Override
    public synchronized void disableMicrophone(Context context, boolean disable) {
        microphoneDisabled = disable;
        if (engine != null) {
            engine.enableLocalAudio(localAudioEnabled());
        }
    }

    @Override
    public synchronized void muteMicrophone(Context context, boolean mute) {
        microphoneMuted = mute;
        if (engine != null) {
            engine.enableLocalAudio(localAudioEnabled());
        }
    }

    /**
     * Audio is on only when both flags are false; muted=false with disabled=true gives false.
     */
    private boolean localAudioEnabled() {
        return !microphoneMuted && !microphoneDisabled;
    }

    @Override
    public void onJoinChannelSuccess(String roomId, String uid) {
        eventReporter.reportJoinChannelSuccess(roomId, uid, "join");
    }

    @Override
    public void onRejoinChannelSuccess(String roomId, String uid) {
        eventReporter.reportJoinChannelSuccess(roomId, uid, "rejoin");
    }

    @Override
    public void onLeaveChannel() {
        eventReporter.reportLeaveRoomSuccess();
    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
        eventReporter.reportRemoteUserJoined(uid);
    }

    @Override
    public void onSubscribe(String uid, boolean isReconnect) {
        // Each subscribe is reported together with the current local microphone state.
        eventReporter.reportRemoteUserSubscribe(uid, localAudioEnabled());
    }

    @Override
    public void onUnSubscribe(String uid, boolean isReconnect) {
        eventReporter.reportRemoteUserUnsubscribe(uid, localAudioEnabled());
    }

    @Override
    public void onFirstRemoteAudioFrame(String uid) {
        eventReporter.reportFirstRemoteAudio(uid);
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        // Only stats with at least one stall are reported as frozen audio.
        if (stats.stallCount > 0) {
            eventReporter.reportRemoteAudioFrozen(stats);
        }
    }

    @Override
    public void onError(int errorCode, String name) {
    }

    @Override
    public void onUserOffline(String uid, int reason) {
    }

    @Override
    public void onStreamAdded(ByteStream stream) {
    }

    @Override
    public void onStreamRemoved(ByteStream stream, IRtcEngineEventHandler.RtcStreamRemoveReason removeReason) {
    }

    @Override
    public void onUserMuteAudio(String uid, boolean mute) {
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
    }

    @Override
    public void onWarning(int warningCode) {
    }

    @Override
    public void onTokenExpired() {
        // Token expiry goes to the join's reporter as error -1000; when RtcModule joined, it sends
        // this to the game as an onError event.
        reporter.onError(-1000, "INVALID_TOKEN");
    }

    @Override
    public void onOtherError() {
    }

    @Override
    public void onUserEnableLocalAudio(String uid, boolean enable) {
    }

    @Override
    public void onMuteAllRemoteAudio(String uid, boolean mute) {
    }
}
