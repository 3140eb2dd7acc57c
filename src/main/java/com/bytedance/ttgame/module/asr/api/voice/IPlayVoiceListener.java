/*
 * Callbacks for voice playback: start and completion per voice id, and errors.
 */
package com.bytedance.ttgame.module.asr.api.voice;

import com.bytedance.ttgame.base.GSDKError;

public interface IPlayVoiceListener {
    void onStart(String voiceId);

    void onComplete(String voiceId);

    void onError(GSDKError error);
}
