/*
 * Settings for voice messages: where recordings are stored, how long they are kept, the play
 * route, and listeners for play, record and fetch events. The outer class has only getters, so
 * code outside it sets fields through the nested Builder. build returns a copy, so later setter
 * calls on the same Builder do not change configs already built.
 */
package com.bytedance.ttgame.module.asr.api.voice;

import java.util.concurrent.TimeUnit;

public class VoiceMessageConfig {
    private String voiceStorePath;
    /**
     * Defaults to seven days unless setExpireTime replaces both the value and the unit.
     */
    private long expireTime = 7;
    private TimeUnit unit = TimeUnit.DAYS;
    private int playMode;
    private IPlayVoiceListener playVoiceListener;
    private IRecordVoiceListener recordVoiceListener;
    private IFetchVoiceListener fetchVoiceListener;

    public String getVoiceStorePath() {
        return voiceStorePath;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    /** 1 plays through the speaker, 0 the default route. */
    public int getPlayMode() {
        return playMode;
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
        return "VoiceMessageConfig{voiceStorePath='" + voiceStorePath + "', expireTime=" + expireTime + " " + unit
                + ", playMode=" + playMode + "}";
    }

    public static class Builder {
        private final VoiceMessageConfig config = new VoiceMessageConfig();

        public Builder() {
        }

        /**
         * Copies every field; the listeners are shared by reference, not cloned.
         */
        public Builder(VoiceMessageConfig from) {
            config.voiceStorePath = from.voiceStorePath;
            config.expireTime = from.expireTime;
            config.unit = from.unit;
            config.playMode = from.playMode;
            config.playVoiceListener = from.playVoiceListener;
            config.recordVoiceListener = from.recordVoiceListener;
            config.fetchVoiceListener = from.fetchVoiceListener;
        }

        public Builder setVoiceStorePath(String voiceStorePath) {
            config.voiceStorePath = voiceStorePath;
            return this;
        }

        /**
         * Sets the value and the unit together, so e.g. (30, MINUTES) replaces the 7-day default
         * entirely.
         */
        public Builder setExpireTime(long expireTime, TimeUnit unit) {
            config.expireTime = expireTime;
            config.unit = unit;
            return this;
        }

        public Builder setPlayMode(int playMode) {
            config.playMode = playMode;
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

        /**
         * Copies the builder's config into a fresh instance; e.g. build(), then setPlayMode(1),
         * then build() again yields one config with mode 0 and one with mode 1.
         */
        public VoiceMessageConfig build() {
            return new VoiceMessageConfig.Builder(config).config;
        }
    }
}
