/*
 * Voice-module name for the ASR play-voice listener, adding no members.
 */
package com.bytedance.ttgame.module.voice.api;

public interface IPlayVoiceListener extends com.bytedance.ttgame.module.asr.api.voice.IPlayVoiceListener {
}
