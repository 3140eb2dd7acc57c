/*
 * VoiceMessageConfig carries the play, record and fetch listeners, while uploadAudioFile takes its
 * upload listener with each call. Recording ends in one of three ways: upload, no upload, or
 * cancel.
 */
package com.bytedance.ttgame.module.voice.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.List;

/** Voice messages: record, upload, fetch and play them by id. */
public interface IVoiceMessageService extends IModuleApi {
    void initWithConfig(Activity activity, VoiceMessageConfig config);

    void play(String voiceId);

    void play(List<String> voiceIds);

    void stop();

    void beginRecord();

    void endRecordAndUpload();

    void endRecordWithoutUpload();

    void cancelRecord();

    void release();

    void fetchVoiceLocalPathByVid(String voiceId);

    VoiceMessageConfig getConfig();

    boolean isActive();

    void uploadAudioFile(String filePath, IUploadVoiceListener listener);
}
