/*
 * Declares the voice message operations; initWithConfig supplies the activity and the config that
 * carries the play, record and fetch listeners.
 */
package com.bytedance.ttgame.module.asr.api.voice;

import android.app.Activity;

import java.util.List;

/** Voice messages: record, upload, fetch and play them by id. */
public interface IVoiceMessageService {
    void initWithConfig(Activity activity, VoiceMessageConfig config);

    void play(String voiceId);

    void play(List<String> voiceIds);

    void stop();

    void beginRecord();

    void endRecordAndUpload();

    void endRecordWithoutUpload();

    void cancelRecord();

    void release();

    /**
     * Returns nothing, so the path has to come back through a callback.
     */
    void fetchVoiceLocalPathByVid(String voiceId);

    void uploadAudioFile(String voiceId, IUploadVoiceListener listener);
}
