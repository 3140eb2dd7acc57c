/*
 * Receives voice-room events from RtcEventHandler, which calls each method only when a listener
 * was supplied. Error handling is split across three methods by engine code.
 */
package gsdk.impl.rtc.DEFAULT;

import com.ss.video.rtc.engine.ByteStream;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

public interface RtcVoiceListener {
    /**
     * Gets only codes -1002 and -1003, with names such as "NO_PUBLISH_PERMISSION".
     */
    void onError(int errorCode, String name);

    void onJoinChannelSuccess(String roomId, String uid);

    void onRejoinChannelSuccess(String roomId, String uid);

    void onLeaveChannel();

    void onUserJoined(String uid, int elapsed);

    void onUserOffline(String uid, int reason);

    void onStreamAdded(ByteStream stream);

    void onStreamRemoved(ByteStream stream, IRtcEngineEventHandler.RtcStreamRemoveReason removeReason);

    void onUserMuteAudio(String uid, boolean mute);

    void onFirstRemoteAudioFrame(String uid);

    void onConnectionStateChanged(int state, int reason);

    void onWarning(int warningCode);

    void onTokenExpired();

    /**
     * Signals any other engine error without its code; the code goes only to the reporter.
     */
    void onOtherError();

    void onUserEnableLocalAudio(String uid, boolean enable);

    void onMuteAllRemoteAudio(String uid, boolean mute);

    void onSubscribe(String uid, boolean isReconnect);

    void onUnSubscribe(String uid, boolean isReconnect);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);
}
