/*
 * Holds the voice store path and the play, record and fetch listeners. It has only getters, so
 * values are set through Builder, whose build hands out a copy of the config it is filling.
 */
package com.bytedance.ttgame.module.voice.api;

public class VoiceMessageConfig {
    private String voiceStorePath;
    private IPlayVoiceListener playVoiceListener;
    private IRecordVoiceListener recordVoiceListener;
    private IFetchVoiceListener fetchVoiceListener;

    public String getVoiceStorePath() {
        return voiceStorePath;
    }

    public IPlayVoiceListener getPlayVoiceListener() {
        return playVoiceListener;
    }

    public IRecordVoiceListener getRecordVoiceListener() {
        return recordVoiceListener;
    }

    public IFetchVoiceListener getFetchVoiceListener() {
        return fetchVoiceListener;
    }

    @Override
    public String toString() {
        // Prints only the store path, not the listeners.
        return "VoiceMessageConfig{voiceStorePath='" + voiceStorePath + "'}";
    }

    public static class Builder {
        private final VoiceMessageConfig config = new VoiceMessageConfig();

        public Builder() {
        }

        /**
         * Copies all four fields; listeners are copied by reference, not cloned.
         */
        public Builder(VoiceMessageConfig from) {
            config.voiceStorePath = from.voiceStorePath;
            config.playVoiceListener = from.playVoiceListener;
            config.recordVoiceListener = from.recordVoiceListener;
            config.fetchVoiceListener = from.fetchVoiceListener;
        }

        public Builder setVoiceStorePath(String voiceStorePath) {
            config.voiceStorePath = voiceStorePath;
            return this;
        }

        public Builder setPlayVoiceListener(IPlayVoiceListener listener) {
            config.playVoiceListener = listener;
            return this;
        }

        public Builder setRecordVoiceListener(IRecordVoiceListener listener) {
            config.recordVoiceListener = listener;
            return this;
        }

        public Builder setFetchVoiceListener(IFetchVoiceListener listener) {
            config.fetchVoiceListener = listener;
            return this;
        }

        public VoiceMessageConfig build() {
            // Returns a copy, so later setter calls on this builder leave configs already built
            // unchanged: setVoiceStorePath("a"), build(), then setVoiceStorePath("b") leaves the
            // first config at "a".
            return new Builder(config).config;
        }
    }
}
