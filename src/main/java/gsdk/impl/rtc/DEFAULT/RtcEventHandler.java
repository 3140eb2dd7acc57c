/*
 * Adapts RTC engine callbacks for the voice module: each event is logged through VoiceLog,
 * forwarded to an optional RtcVoiceListener and, for many events, passed to the RtcVoiceReporter.
 * The listener may be null and is checked before each use, while the reporter is used without
 * checks and must be supplied. onError splits engine codes three ways, and getErrorMessage turns
 * known codes into names for both receivers. onLogReport bypasses both and sends engine logs to
 * the SDK monitor service.
 */
package gsdk.impl.rtc.DEFAULT;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.rtc.RtcService;
import com.ss.video.rtc.engine.ByteStream;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

import org.json.JSONObject;

class RtcEventHandler extends IRtcEngineEventHandler {
    private RtcVoiceListener listener;
    private RtcVoiceReporter reporter;

    RtcEventHandler(RtcVoiceListener listener, RtcVoiceReporter reporter) {
        this.listener = listener;
        this.reporter = reporter;
    }

    /**
     * Join success goes to the reporter with the elapsed time, but the listener gets only channel
     * and uid.
     */
    @Override
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
        VoiceLog.info("{gsdk_voice}", "RtcVoice: on join room success, uid :" + uid);
        this.reporter.onJoinRoomSuccess(channel, uid, elapsed);
        if (this.listener != null) {
            this.listener.onJoinChannelSuccess(channel, uid);
        }
    }

    public void onError(int err) {
        VoiceLog.info("{gsdk_voice}", "RtcVoice: ocur error, errorCode : " + err);

        // -1000 notifies only the listener's onTokenExpired and is not reported.
        if (err == -1000) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: token is expire, it is need to request token again.");
            if (listener != null) {
                listener.onTokenExpired();
            }
        } else if (err != -1002 && err != -1003) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: error ELSE, errorCode : " + err);

            // -5002 is reported under one of RtcService's permission codes, chosen by the static
            // mPermissionDenyWithoutPrompt flag, while the message is still the name for -5002.
            if (err == -5002) {
                if (RtcService.mPermissionDenyWithoutPrompt) {
                    reporter.onError(RtcService.PERMISSION_DENY_WITHOUT_PROMPT_ERROR, getErrorMessage(err));
                } else {
                    reporter.onError(RtcService.PERMISSION_DENY_ERROR, getErrorMessage(err));
                }
            } else {
                reporter.onError(err, getErrorMessage(err));
            }

            if (listener != null) {
                listener.onOtherError();
            }
        } else {
            // -1002 and -1003 are the only codes passed to listener.onError, with the same code
            // and name the reporter receives.
            String message = getErrorMessage(err);
            if (listener != null) {
                listener.onError(err, message);
            }

            this.reporter.onError(err, message);

        }
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
        reporter.onNetworkQuality(uid, txQuality, rxQuality);
    }

    public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
        // A rejoin is reported through onJoinRoomSuccess, the same reporter call as a first join,
        // so the reporter cannot tell the two apart.
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: rejoin room success, roomid: %s, uid: %s", channel, uid);
        reporter.onJoinRoomSuccess(channel, uid, elapsed);
        if (this.listener != null) {
            this.listener.onRejoinChannelSuccess(channel, uid);
        }
    }

    public void onWarning(int warn) {
        super.onWarning(warn);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: onWarning, warn : " + warn);
        if (listener != null) {
            listener.onWarning(warn);
        }

        // Warning -5002 is also reported as an error, using the same permission-code choice as
        // onError; the listener still sees it only as a warning.
        if (warn == -5002) {
            if (RtcService.mPermissionDenyWithoutPrompt) {
                reporter.onError(RtcService.PERMISSION_DENY_WITHOUT_PROMPT_ERROR, getErrorMessage(warn));
            } else {
                reporter.onError(RtcService.PERMISSION_DENY_ERROR, getErrorMessage(warn));
            }
        }
    }

    public void onAudioQuality(String uid, int quality, short delay, short lost) {
        // Only delegates to the base class; no listener or reporter call.
        super.onAudioQuality(uid, quality, delay, lost);
    }

    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: on leave room.");
        if (this.listener != null) {
            this.listener.onLeaveChannel();
        }
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        if (speakers == null) {
            return;
        }
        // The output array keeps speaker positions; a null speaker leaves a null slot, so the
        // reporter can receive nulls.
        VoiceVolume[] volumes = new VoiceVolume[speakers.length];
        for (int i = 0; i < speakers.length; ++i) {
            if (speakers[i] != null) {
                volumes[i] = new VoiceVolume(speakers[i].uid, speakers[i].volume);
            }
        }
        reporter.onVolumes(volumes, totalVolume);
    }

    public void onUserJoined(String uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: onUserJoined, uid:%s.", uid);

        reporter.onUserJoined(uid, elapsed);
        if (listener != null) {
            listener.onUserJoined(uid, elapsed);
        }
    }

    public void onUserOffline(String uid, int reason) {
        super.onUserOffline(uid, reason);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: onUserOffline, uid:%s, reason : %d .", uid, reason);
        if (this.listener != null) {
            this.listener.onUserOffline(uid, reason);
        }

        this.reporter.onUserOffline(uid, reason);
    }

    public void onStreamAdd(ByteStream stream) {
        super.onStreamAdd(stream);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: onStreamAdd, stream%s.", stream);
        if (this.listener != null) {
            this.listener.onStreamAdded(stream);
        }

        // Reads stream.userId, so the engine must pass a non-null stream.
        this.reporter.onStreamAdd(stream.userId);
    }

    public void onStreamRemove(ByteStream stream, RtcStreamRemoveReason removeReason) {
        super.onStreamRemove(stream, removeReason);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: onStreamRemove, stream:%s, removeReason:%s.", stream, removeReason);
        if (this.listener != null) {
            this.listener.onStreamRemoved(stream, removeReason);
        }

        this.reporter.onStreamRemove(stream.userId);
    }

    public void onUserMuteAudio(String uid, boolean mute) {
        super.onUserMuteAudio(uid, mute);
        // Mute changes of one user reach only the listener, unlike onMuteAllRemoteAudio, which is
        // also reported.
        VoiceLog.info("{gsdk_voice}", "RtcVoice: onUserMuteAudio, uid:%s, muted:%s.", uid, mute);
        if (this.listener != null) {
            this.listener.onUserMuteAudio(uid, mute);
        }
    }

    public void onMuteAllRemoteAudio(String uid, boolean mute) {
        super.onMuteAllRemoteAudio(uid, mute);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: onMuteAllRemoteAudio, uid:%s, muted:%s.", uid, mute);
        if (this.listener != null) {
            this.listener.onMuteAllRemoteAudio(uid, mute);
        }

        this.reporter.onMuteAllRemoteAudio(uid, mute);
    }

    public void onUserEnableLocalAudio(String uid, boolean enable) {
        super.onUserEnableLocalAudio(uid, enable);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: onUserEnableLocalAudio, uid :%s, enabled:%s.", uid, enable);
        if (this.listener != null) {
            this.listener.onUserEnableLocalAudio(uid, enable);
        }
    }

    /**
     * Connection state changes reach the listener through onConnectionStateChanged.
     */
    public void onConnectionStateChanged(int state, int reason) {
        super.onConnectionStateChanged(state, reason);
        VoiceLog.info("{gsdk_voice}", "RtcVoice: onConnectionStateChanged, state: " + state + " reason: " + reason);
        if (this.listener != null) {
            this.listener.onConnectionStateChanged(state, reason);
        }
        // The reporter receives the same state and reason after the listener.
        this.reporter.onConnectionStateChanged(state, reason);
    }

    /**
     * This uid-keyed overload only logs at debug level and notifies neither listener nor reporter.
     */
    public void onStreamRemove(String uid, String error) {
        super.onStreamRemove(uid, error);
        VoiceLog.debug("{gsdk_voice}", "RtcVoice: onStreamRemove, uid:%s", uid);
    }

    public void onAudioRouteChanged(int routing) {
        super.onAudioRouteChanged(routing);
        VoiceLog.debug("{gsdk_voice}", "RtcVoice: onAudioRouteChanged, routing:%d.", routing);
    }

    /**
     * The elapsed time is dropped; the listener receives only the uid.
     */
    public void onFirstRemoteAudioFrame(String uid, long elapsed) {
        super.onFirstRemoteAudioFrame(uid, elapsed);
        if (this.listener != null) {
            this.listener.onFirstRemoteAudioFrame(uid);
        }
    }

    public void onLogReport(String event, JSONObject params) {
        super.onLogReport(event, params);
        // Null params are dropped; otherwise event and params go unchanged to the monitor service,
        // looked up on each call.
        if (params == null) {
            return;
        }

        ISdkMonitorLogService service = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        service.monitorCommonLog(event, params);
    }

    public void onSubscribe(String uid, boolean isReconnect) {
        // Subscribe events are not logged, unlike unsubscribe events.
        super.onSubscribe(uid, isReconnect);
        if (listener != null) {
            listener.onSubscribe(uid, isReconnect);
        }
    }

    public void onUnSubscribe(String uid, boolean isReconnect) {
        super.onUnSubscribe(uid, isReconnect);
        VoiceLog.info("{gsdk_voice}", "[onUnSubscribe] uid: %s, isReconnect: %s", uid, isReconnect);
        if (listener != null) {
            listener.onUnSubscribe(uid, isReconnect);
        }
    }

    /**
     * Unlike the other callbacks this one does not call super, and only the listener receives
     * non-null stats.
     */
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        if (stats == null) {
            return;
        }
        if (listener != null) {
            listener.onRemoteAudioStats(stats);
        }
    }

    /**
     * Maps the six known engine codes to names; any other code returns "UNKOWN" as spelled.
     */
    private String getErrorMessage(int code) {
        String error = "UNKOWN";
        switch (code) {
            case -1000:
                error = "INVALID_TOKEN";
                break;
            case -1001:
                error = "JOIN_ROOM_ERROR";
                break;
            case -1002:
                error = "NO_PUBLISH_PERMISSION";
                break;
            case -1003:
                error = "NO_SUBSCRIBE_PERMISSION";
                break;
            case -1004:
                error = "DUPLICATE_LOGIN";
                break;
            case -5002:
                error = "NO_RECORD_AUDIO_PERMISSION";
                break;
        }
        return error;
    }
}
