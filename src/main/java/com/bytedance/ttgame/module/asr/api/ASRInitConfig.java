/*
 * Immutable settings the game passes to speech recognition init: the activity, the play mode, and
 * listeners for recognition events and voice playback.
 */
package com.bytedance.ttgame.module.asr.api;

import android.app.Activity;

import com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener;

public class ASRInitConfig {
    private final Activity activity;
    private final int playMode;
    private final ISpeechRecognitionListener initListener;
    private final IPlayVoiceListener playVoiceListener;
    /** 0 Chinese, otherwise English (the game's language). */
    private final int language = 1;

    /**
     * Stores the arguments as given; none is checked for null.
     */
    public ASRInitConfig(Activity activity, int playMode, ISpeechRecognitionListener initListener, IPlayVoiceListener playVoiceListener) {
        this.activity = activity;
        this.playMode = playMode;
        this.initListener = initListener;
        this.playVoiceListener = playVoiceListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getPlayMode() {
        return playMode;
    }

    public ISpeechRecognitionListener getInitListener() {
        return initListener;
    }

    public IPlayVoiceListener getPlayVoiceListener() {
        return playVoiceListener;
    }

    /**
     * Always returns 1, because language is fixed in its declaration and no constructor argument
     * sets it.
     */
    public int getLanguage() {
        return language;
    }
}
