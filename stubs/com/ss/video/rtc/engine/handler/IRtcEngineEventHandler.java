/* Stand-in for the RTC engine's callback interface (the engine is not part of this project). */
package com.ss.video.rtc.engine.handler;

import com.ss.video.rtc.engine.ByteStream;

import org.json.JSONObject;

public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
    }

    public static class AudioVolumeInfo {
        public String uid;
        public int volume;

        public AudioVolumeInfo(String uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    public static class RemoteAudioStats {
        public String uid;
        public int stallDuration;
        public int stallCount;
        public long concealedSamples;
        public long concealmentEvent;
        public int decDuration;
        public int decSampleRate;
    }

    public enum RtcStreamRemoveReason {
        STREAM_REMOVE_REASON_UNPUBLISH
    }

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onAudioQuality(String uid, int quality, short delay, short lost) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onStreamAdd(ByteStream stream) {
    }

    public void onStreamRemove(ByteStream stream, RtcStreamRemoveReason reason) {
    }

    public void onStreamRemove(String uid, String error) {
    }

    public void onUserMuteAudio(String uid, boolean mute) {
    }

    public void onMuteAllRemoteAudio(String uid, boolean mute) {
    }

    public void onUserEnableLocalAudio(String uid, boolean enable) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onFirstRemoteAudioFrame(String uid, long elapsed) {
    }

    public void onLogReport(String event, JSONObject params) {
    }

    public void onSubscribe(String uid, boolean isReconnect) {
    }

    public void onUnSubscribe(String uid, boolean isReconnect) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }
}
