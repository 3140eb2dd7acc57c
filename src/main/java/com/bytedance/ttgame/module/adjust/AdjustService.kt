/*
 * Keeps attribution data locally in the "adjust" shared preferences. init loads or creates a
 * random adid that getAdid returns afterwards. Deep links and push tokens overwrite their previous
 * values, and events are only written to the log.
 */
package com.bytedance.ttgame.module.adjust

import android.content.Context
import android.net.Uri
import android.util.Log
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.module.adjust.api.IAdjustService
import org.json.JSONObject
import java.util.UUID

/** Attribution kept on the device: an adid made once, the last deep link and the push token. */
class AdjustService : IAdjustService {
    private var adid = ""

    fun init(context: Context, sdkConfig: SdkConfig) {
        val sp = prefs(context)
        // A UUID is made only when none is stored, and it is saved with apply, so the adid stays
        // the same across launches. Before init runs, getAdid answers the initial empty value.
        adid = sp.getString(ADID, null) ?: UUID.randomUUID().toString().also { sp.edit().putString(ADID, it).apply() }
        Log.i(TAG, "app ${sdkConfig.appId} adid $adid")
    }

    override fun getAdid(): String = adid

    override fun onEventWithAdjust(event: String, token: String, params: JSONObject) {
        Log.i(TAG, "event $event token $token adid $adid $params")
    }

    override fun appWillOpenUrl(uri: Uri, context: Context) {
        prefs(context).edit().putString("deep_link", uri.toString()).apply()
    }

    override fun setPushToken(token: String, context: Context) {
        prefs(context).edit().putString("push_token", token).apply()
    }

    private fun prefs(context: Context) = context.getSharedPreferences("adjust", Context.MODE_PRIVATE)

    companion object {
        private const val TAG = "AdjustService"
        private const val ADID = "adid"
    }
}
