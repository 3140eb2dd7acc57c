package gsdk.library.wrapper_applog

import android.content.Context
import java.util.UUID

/** The analytics client: its endpoints are set when the SDK starts; the device id is kept in the app's preferences. */
object AppLogWrapper {
    @Volatile
    var urlConfig: UrlConfig? = null
        private set
    @Volatile
    private var deviceId = ""

    @JvmStatic
    fun init(context: Context, urls: UrlConfig) {
        urlConfig = urls
        val prefs = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE)
        deviceId = prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
    }

    @JvmStatic
    fun getDeviceId(): String = deviceId
}
