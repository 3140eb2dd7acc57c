/*
 * Every field has a default, so it can be built with no arguments.
 */
package com.bytedance.ttgame.module.asr.entity

/** The engine's result JSON: {"reqid":..,"result":[{"text":..}]}. */
data class RecognitionResult(var reqid: String = "", var result: List<Item> = emptyList(), var voiceTime: Long = 0) {
    data class Item(var text: String = "")
}
