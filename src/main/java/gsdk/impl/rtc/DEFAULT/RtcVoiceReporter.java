/*
 * Callbacks through which room events reach the game: the local join, errors, network quality per
 * user, speaker volumes, remote users and streams coming and going, remote mute changes and
 * connection state changes.
 */
package gsdk.impl.rtc.DEFAULT;

/** The game-facing sink of room events. */
public interface RtcVoiceReporter {
    void onJoinRoomSuccess(String roomId, String uid, int elapsed);

    void onError(int code, String message);

    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    void onVolumes(VoiceVolume[] volumes, int totalVolume);

    void onUserJoined(String uid, int elapsed);

    void onUserOffline(String uid, int reason);

    void onStreamAdd(String uid);

    void onStreamRemove(String uid);

    void onMuteAllRemoteAudio(String uid, boolean mute);

    void onConnectionStateChanged(int state, int reason);
}
