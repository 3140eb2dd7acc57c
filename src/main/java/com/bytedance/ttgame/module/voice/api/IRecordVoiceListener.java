/*
 * Voice-module name for the ASR record-voice listener, adding no members.
 */
package com.bytedance.ttgame.module.voice.api;

public interface IRecordVoiceListener extends com.bytedance.ttgame.module.asr.api.voice.IRecordVoiceListener {
}
