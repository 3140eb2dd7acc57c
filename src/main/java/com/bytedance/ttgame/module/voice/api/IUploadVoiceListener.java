/*
 * Voice-module name for the ASR upload-voice listener, adding no members.
 */
package com.bytedance.ttgame.module.voice.api;

public interface IUploadVoiceListener extends com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener {
}
