package gsdk.library.wrapper_applog

import android.content.Context
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The analytics client: its endpoints are set when the SDK starts; the device id is kept in the app's preferences.
 * Each event is posted with its params and the header (device, app, channel, user) to the first app_log URL, at the
 * SDK's servers (ChannelConstants.toServer), off the main thread.
 */
object AppLogWrapper {
    @Volatile
    var urlConfig: UrlConfig? = null
        private set
    @Volatile
    private var deviceId = ""
    @Volatile
    private var header = JSONObject()
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "applog").apply { isDaemon = true } }

    @JvmStatic
    fun init(context: Context, urls: UrlConfig, appId: Int, channel: String) {
        urlConfig = urls
        val prefs = context.getSharedPreferences("applog_stats", Context.MODE_PRIVATE)
        deviceId = prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
        header = JSONObject().put("device_id", deviceId).put("app_id", appId).put("channel", channel)
    }

    @JvmStatic
    fun getDeviceId(): String = deviceId

    /** Sets the header's user id, for the events sent from now on. */
    @JvmStatic
    fun setUserId(userId: Long) {
        header = JSONObject(header.toString()).put("user_id", userId)
    }

    @JvmStatic
    fun onEvent(event: String, params: JSONObject?) {
        val url = urlConfig?.appLogUrls?.first() ?: return
        val body = JSONObject().put("header", header).put("event", event).put("params", params)
        executor.execute {
            try {
                val connection = ChannelConstants.toServer(url).openConnection() as HttpURLConnection
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                connection.responseCode
            } catch (e: IOException) {
                // the event is dropped
            }
        }
    }
}
