package com.bytedance.ttgame.core.sdkmonitor

import android.content.Context
import java.util.UUID

/** The client device id: made once and kept in the app's preferences (spName, or "tea_agent"). */
class TeaAgent(context: Context, spName: String?) {
    private val prefs = context.getSharedPreferences(spName ?: "tea_agent", Context.MODE_PRIVATE)

    @Synchronized
    fun getCDID(): String = prefs.getString("cdid", null) ?: UUID.randomUUID().toString().also {
        prefs.edit().putString("cdid", it).apply()
    }
}
