/*
 * Bridges the game's voice-room calls to the RTC service. It also acts as that service's reporter,
 * turning each room event into one JSON object sent on this module's tunnel. The join passes this
 * module as the reporter, so events from that room come back here. Leave and the microphone switch
 * go straight to the service.
 */
package com.bytedance.ttgame.module.rtc.bridge;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.rtc.api.IRtcService;

import org.json.JSONArray;
import org.json.JSONObject;

import gsdk.impl.rtc.DEFAULT.RtcVoiceReporter;
import gsdk.impl.rtc.DEFAULT.VoiceVolume;

/**
 * Lets the game join and leave a voice room and switch its microphone; the room's events go back
 * as events named RtcEvent, told apart by "type".
 */
public class RtcModule implements BaseModule, RtcVoiceReporter {
    public static final String RtcEvent = "RtcEvent";

    private final String mTunnel;
    private final IApplicationProvider mApp;

    public RtcModule(String tunnel, IApplicationProvider app) {
        mTunnel = tunnel;
        mApp = app;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * Looked up on every call rather than cached.
     */
    private static IRtcService service() {
        return ServiceManager.get().getService(IRtcService.class);
    }

    @GBridgeMethod(callName = "rtcJoinRoom")
    public void joinRoom(@GBridgeParam("appId") String appId, @GBridgeParam("roomId") String roomId,
                         @GBridgeParam("userId") String userId, @GBridgeParam("token") String token) {
        service().joinRoom(mApp.getApplication(), appId, roomId, userId, token, this);
    }

    @GBridgeMethod(callName = "rtcLeaveRoom")
    public void leaveRoom() {
        service().leaveRoom();
    }

    @GBridgeMethod(callName = "rtcDisableMicrophone")
    public void disableMicrophone(@GBridgeParam("disable") boolean disable) {
        // The game's flag drives muteMicrophone, the game's own switch, which leaves
        // disableMicrophone to speech recognition; disable=true stops local audio until false is
        // sent.
        service().muteMicrophone(mApp.getApplication(), disable);
    }

    /**
     * The fields alternate key and value: send("onError", "code", 5, "message", "x") sends
     * {"type":"onError","code":5,"message":"x"}. Keys must be Strings and the count even, or the
     * cast or the i + 1 index throws.
     */
    private void send(String type, Object... fields) {
        JSONObject data = new JSONObject();
        BaseModule.add(data, "type", type);
        for (int i = 0; i < fields.length; i += 2) {
            BaseModule.add(data, (String) fields[i], fields[i + 1]);
        }
        GBridgeManager.sendEvent(mTunnel, RtcEvent, data);
    }

    @Override
    public void onJoinRoomSuccess(String roomId, String uid, int elapsed) {
        send("onJoinRoomSuccess", "roomId", roomId, "uid", uid, "elapsed", elapsed);
    }

    @Override
    public void onError(int code, String message) {
        // Also carries the token-expiry error -1000 with message INVALID_TOKEN from RtcService.
        send("onError", "code", code, "message", message);
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        send("onNetworkQuality", "uid", uid, "txQuality", txQuality, "rxQuality", rxQuality);
    }

    @Override
    public void onVolumes(VoiceVolume[] volumes, int totalVolume) {
        // A null volume entry becomes JSON null rather than being skipped, so each speaker keeps
        // its index in the input array.
        JSONArray speakers = new JSONArray();
        for (VoiceVolume volume : volumes) {
            JSONObject speaker = new JSONObject();
            if (volume != null) {
                BaseModule.add(speaker, "uid", volume.uid);
                BaseModule.add(speaker, "volume", volume.volume);
            }
            speakers.put(volume == null ? JSONObject.NULL : speaker);
        }
        // One speaker gives
        // {"type":"onVolumes","speakers":[{"uid":"a","volume":30}],"totalVolume":30}.
        send("onVolumes", "speakers", speakers, "totalVolume", totalVolume);
    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
        send("onUserJoined", "uid", uid, "elapsed", elapsed);
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        send("onUserOffline", "uid", uid, "reason", reason);
    }

    @Override
    public void onStreamAdd(String uid) {
        send("onStreamAdd", "uid", uid);
    }

    @Override
    public void onStreamRemove(String uid) {
        send("onStreamRemove", "uid", uid);
    }

    @Override
    public void onMuteAllRemoteAudio(String uid, boolean mute) {
        send("onMuteAllRemoteAudio", "uid", uid, "mute", mute);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // state and reason are passed through as raw integers, unmapped.
        send("onConnectionStateChanged", "state", state, "reason", reason);
    }
}
