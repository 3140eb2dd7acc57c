/*
 * Holds a final recognition: text, voice id, duration and raw engine data.
 */
package com.bytedance.ttgame.module.asr.api

data class ASRResult(val text: String, val voiceId: String?, val voiceTime: Long, val originalData: String)
