/*
 * Adapts the downloader library's HTTP service interface to a Retrofit-style network stack.
 * downloadWithConnection turns a URL and header list into a blocking download call and wraps the
 * response in an AbsDownloadHttpConnection. Headers are passed through with a fixed User-Agent
 * first and Accept-Encoding identity last, and a header named extra_throttle_net_speed also sets
 * the throttle in NetworkConfig. The returned connection shares the call and the response stream:
 * end cancels the call if it is still running and closes the stream, while cancel only cancels the
 * call. An empty URL, a missing service, a failed call or an empty body yields null instead of a
 * connection.
 */
package gsdk.impl.download.DEFAULT

import android.text.TextUtils

import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.ttnet.INetworkApi
import com.ss.android.socialbase.downloader.model.HttpHeader
import com.ss.android.socialbase.downloader.network.AbsDownloadHttpConnection
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection
import com.ss.android.socialbase.downloader.network.IDownloadHttpService
import com.ss.android.socialbase.downloader.setting.DownloadSetting

import gsdk.library.wrapper_net.NetworkConfig
import gsdk.library.wrapper_net.UrlUtils
import gsdk.library.wrapper_net.RetrofitUtils
import gsdk.library.wrapper_utility.Reflect
import gsdk.library.wrapper_utility.StringUtils

import java.io.InputStream
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 *  ttnet download http service
 */
class TtnetDownloadHttpService : IDownloadHttpService {

    override fun downloadWithConnection(taskId: Int, url: String?, headers: MutableList<HttpHeader>?): IDownloadHttpConnection? {
        if (StringUtils.isEmpty(url)) return null
        val headerList: MutableList<Header> = ArrayList()
        headerList.add(Header("User-Agent", DownloadHelper.userAgent))
        var throttleNetSpeed: Long = 0
        headers?.forEach {
            if ("extra_throttle_net_speed" == it.name) {
                if (it.value != null) {
                    // parseLong throws NumberFormatException on a non-numeric value, and that
                    // exception leaves downloadWithConnection; when parsing succeeds the header is
                    // still forwarded unchanged.
                    throttleNetSpeed = java.lang.Long.parseLong(it.value)
                }
            }
            headerList.add(Header(it.name, it.value))
        }
        // Identity encoding asks the server for no content coding, so the stream carries the body
        // bytes as they are.
        headerList.add(Header("Accept-Encoding", "identity"))
        val params: MutableMap<String, String> = LinkedHashMap()
        // The first and second values of the result become host and path, and params is passed to
        // parseUrl and then on to the call; a null result throws NullPointerException.
        val p = UrlUtils.parseUrl(url, params)!!
        val host = p.first
        val path = p.second
        val service = RetrofitUtils.createService(host, INetworkApi::class.java) ?: return null
        val networkConfig = NetworkConfig()
        networkConfig.throttleNetSpeed = throttleNetSpeed
        // One value, read from the global setting ttnet_time_out with a default of 10 * 1000 =
        // 10000, is applied to all six timeout fields.
        val timeout = DownloadSetting.getGlobalSettings().optLong("ttnet_time_out", 10 * 1000L)
        networkConfig.connectTimeout = timeout
        networkConfig.readTimeout = timeout
        networkConfig.writeTimeout = timeout

        networkConfig.protectTimeout = timeout
        networkConfig.socketReadTimeout = timeout
        networkConfig.socketConnectTimeout = timeout
        val call = service.downloadFile(false, taskId, path, params, headerList, networkConfig) ?: return null
        var response: SsResponse<*>? = null
        // execute blocks the current thread; any exception is printed and treated like a missing
        // response, so the method returns null instead of throwing.
        try {
            response = call.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (response == null) {
            return null
        }
        // The cast throws ClassCastException if the body is of another type; only a TypedInput
        // body supplies the stream handed to the downloader.
        val body = response.body() as TypedInput?
        if (body==null){
            return null
        }

        val responseStream = body.`in`()
        // Stored in a non-null val so the anonymous object can read it without null checks,
        // because the captured var response cannot be smart-cast.
        val connectionResponse: SsResponse<*> = response
        return object : AbsDownloadHttpConnection() {
            override fun setThrottleNetSpeedWhenRunning(speed: Long) {
                // A speed change during a running download is passed by reflection to a
                // setThrottleNetSpeed(long) method on the call object.
                Reflect.on(call).call("setThrottleNetSpeed", arrayOf<Class<*>>(java.lang.Long.TYPE), arrayOf<Any>(java.lang.Long.valueOf(speed)))
            }

            override fun getInputStream(): InputStream {
                return responseStream
            }

            override fun getResponseHeaderField(name: String): String? {
                return findHeaderValue(connectionResponse.headers(), name)
            }

            override fun getResponseCode(): Int {
                return connectionResponse.code()
            }

            /**
             * Errors from cancelling are printed and swallowed, so cancel does not throw to the
             * downloader.
             */
            override fun cancel() {
                try {
                    call.cancel()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            /**
             * Each step has its own try, so a failure while cancelling does not skip closing the
             * stream.
             */
            override fun end() {
                try {
                    if (!call.isCanceled) {
                        call.cancel()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    responseStream?.close()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns the value of the first header whose name matches, ignoring case, so asking for
     * content-length matches Content-Length; returns null when the list is null, the name is null
     * or empty, or nothing matches.
     */
    private fun findHeaderValue(headers: List<Header>?, headerName: String?): String? {
        if (headers != null && !TextUtils.isEmpty(headerName)) {
            for (i in headers.indices) {
                val header = headers[i]
                if (headerName.equals(header.name, ignoreCase = true)) {
                    return header.value
                }
            }
        }
        return null
    }

}
