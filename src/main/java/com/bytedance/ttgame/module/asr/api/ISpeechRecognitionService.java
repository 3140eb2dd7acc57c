package com.bytedance.ttgame.module.asr.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService;

import java.util.List;

/** Speech recognition: record, recognise, and upload the recording as a voice message. */
public interface ISpeechRecognitionService extends IModuleApi {
    void init(ASRInitConfig initConfig);

    void startRecord();

    void stopRecord();

    void cancelRecord();

    void unInit();

    IVoiceMessageService getVoiceMessageService();

    void playVoice(List<String> voiceIds);

    void stopVoice();
}
