/*
 * Immutable pair of a voice id and its recorded duration, both fixed at construction.
 */
package com.bytedance.ttgame.module.asr.api.voice;

public class VoiceInfo {
    private final long duration;
    private final String voiceId;

    public VoiceInfo(long duration, String voiceId) {
        this.duration = duration;
        this.voiceId = voiceId;
    }

    public long getDuration() {
        return duration;
    }

    public String getVoiceId() {
        return voiceId;
    }
}
