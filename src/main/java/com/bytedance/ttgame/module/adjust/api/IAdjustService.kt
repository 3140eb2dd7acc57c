/*
 * Declares a module service for reading an identifier, sending an event with token and JSON
 * params, passing on an opened URI, and setting a push token.
 */
package com.bytedance.ttgame.module.adjust.api

import android.content.Context
import android.net.Uri

import com.bytedance.ttgame.framework.module.spi.IModuleApi

import org.json.JSONObject

interface IAdjustService : IModuleApi {
    fun getAdid(): String
    /**
     * Adjust事件打点
     */
    fun onEventWithAdjust(event: String, token: String, params: JSONObject)

    fun appWillOpenUrl(uri: Uri, context: Context)

    /**
     * 设置push token
     */
    fun setPushToken(token: String, context: Context)
}
