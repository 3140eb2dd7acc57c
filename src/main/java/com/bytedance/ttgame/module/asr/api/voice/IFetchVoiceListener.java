package com.bytedance.ttgame.module.asr.api.voice;

import com.bytedance.ttgame.base.GSDKError;

public interface IFetchVoiceListener {
    /** error is null on success; on failure localPath is "". */
    void onAudioFinishFetchVid(String voiceId, String localPath, GSDKError error);
}
