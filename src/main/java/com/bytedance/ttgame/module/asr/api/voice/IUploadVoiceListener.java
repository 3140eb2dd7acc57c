/*
 * Reports the outcome of uploading a recorded voice file.
 */
package com.bytedance.ttgame.module.asr.api.voice;

import com.bytedance.ttgame.base.GSDKError;

public interface IUploadVoiceListener {
    void onError(GSDKError error);

    void onUploadSuccess(String voiceId);
}
