package com.bytedance.ttgame.module.rtc.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import gsdk.impl.rtc.DEFAULT.RtcVoiceReporter;

/** Voice rooms: the room's events go to the reporter given at the join. */
public interface IRtcService extends IModuleApi {
    void joinRoom(Context context, String appId, String roomId, String userId, String token, RtcVoiceReporter reporter);

    void leaveRoom();

    /** Speech recognition takes (true) and gives back (false) the room's microphone. */
    void disableMicrophone(Context context, boolean disable);

    /** The game's own switch; the room sends local audio only when neither holds it off. */
    void muteMicrophone(Context context, boolean mute);
}
