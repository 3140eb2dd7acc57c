package com.bytedance.ttgame.module.asr.api.voice;

import com.bytedance.ttgame.base.GSDKError;

public interface IRecordVoiceListener {
    void onError(GSDKError error);

    /** The recording is finished and kept at path. */
    void onRecordFinish(String voiceId, String path);

    /** The recording was uploaded; voiceId is the server's id for it. */
    void onUploadSuccess(String voiceId);
}
