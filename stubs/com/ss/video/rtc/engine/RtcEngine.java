/*
 * Stand-in for the RTC voice engine (a native engine, not part of this project): one engine at a
 * time; it answers joins and leaves through its event handler and keeps the local microphone
 * switch. What the room sends (remote users, errors, any other callback) a test or run raises
 * with the static methods below, while the engine is in a room.
 */
package com.ss.video.rtc.engine;

import android.content.Context;
import android.os.SystemClock;

import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

import java.util.function.Consumer;

public class RtcEngine {
    private static volatile RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private boolean localAudioEnabled = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static String getSdkVersion() {
        return "standin-1.0";
    }

    public static RtcEngine createEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(handler);
        return instance;
    }

    public int joinChannel(String token, String channelId, String uid) {
        long start = SystemClock.uptimeMillis();
        channel = channelId;
        handler.onJoinChannelSuccess(channelId, uid, (int) (SystemClock.uptimeMillis() - start));
        return 0;
    }

    public void leaveChannel() {
        if (channel != null) {
            channel = null;
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
    }

    public void enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
    }

    public static boolean isLocalAudioEnabled() {
        return instance != null && instance.localAudioEnabled;
    }

    public static void raise(Consumer<IRtcEngineEventHandler> callback) {
        RtcEngine engine = instance;
        if (engine != null && engine.channel != null) {
            callback.accept(engine.handler);
        }
    }

    public static void remoteUserJoin(String uid) {
        raise(h -> {
            h.onUserJoined(uid, 0);
            h.onStreamAdd(new ByteStream(uid));
        });
    }

    public static void remoteUserLeave(String uid) {
        raise(h -> {
            h.onStreamRemove(new ByteStream(uid), IRtcEngineEventHandler.RtcStreamRemoveReason.STREAM_REMOVE_REASON_UNPUBLISH);
            h.onUserOffline(uid, 0);
        });
    }

    public static void raiseError(int code) {
        raise(h -> h.onError(code));
    }
}
