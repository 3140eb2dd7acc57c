package com.bytedance.ttgame.module.voice.api;

/** The String names a file path in the voice module. */
public class VoiceInfo extends com.bytedance.ttgame.module.asr.api.voice.VoiceInfo {
    public VoiceInfo(long duration, String filePath) {
        super(duration, filePath);
    }
}
