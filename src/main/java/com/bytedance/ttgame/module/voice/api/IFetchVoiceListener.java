/*
 * Voice-module name for the ASR fetch-voice listener, adding no members.
 */
package com.bytedance.ttgame.module.voice.api;

public interface IFetchVoiceListener extends com.bytedance.ttgame.module.asr.api.voice.IFetchVoiceListener {
}
