/*
 * Turns the downloader library's paths, ids, statuses and exceptions into this module's own
 * values, and reports download status events to the SDK's monitoring service. Errors go through
 * mapToErrorInfo to build an ErrorData, which toGSDKError then wraps in a GSDKError. The object
 * holds two pieces of shared state: a lazily built user agent and an app name that is cached after
 * the first successful lookup.
 */
package gsdk.impl.download.DEFAULT

import android.content.Context
import android.text.TextUtils
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.download.api.DownloadConfig
import com.bytedance.ttgame.module.download.api.DownloadData
import com.bytedance.ttgame.module.download.api.DownloadStatusInfo
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.exception.DownloadHttpException
import com.ss.android.socialbase.downloader.utils.DownloadUtils
import org.json.JSONObject
import timber.log.Timber

internal object DownloadHelper {

    /**
     * Built on the first read of userAgent, then reused for every later read.
     */
    private val lazyUserAgent = lazy {
        "aaa"
    }

    /**
     * An empty value means the name has not been resolved yet, so getAppName tries the lookup
     * again.
     */
    private var cachedAppName: String = ""

    /**
     * Returns null when the context is null or when getExternalFilesDir gives no directory.
     * Otherwise it returns the absolute path of the app's "download" folder.
     */
    fun getDownloadDir(context: Context?): String? {
        var downloadDir: String? = null
        if (context != null) {
            context.getExternalFilesDir("download")?.let { file ->
                if (!file.exists()) {
                    try {
                        file.mkdir()
                    } catch (e: Exception) {
                        Timber.tag("Download_Module").e(e)
                    }
                }
                downloadDir = file.absolutePath
            }
        }
        return downloadDir
    }

    /**
     * Sends one monitor event: the status goes in the metric, and the url and the SDK's unique id
     * go in the extra block.
     */
    fun reportStatus(status: Int, url: String, errorCode: Int? = null, errorMsg: String? = null) {
        //metric
        val metric = JSONObject().put("status", status)

        // extra
        val extra = JSONObject().apply {
            put("url", url)
            // The !! throws if the config service is not registered, so the event is never sent.
            val configService = ModuleManager.getService(IGameSdkConfigService::class.java)!!
            put("sdk_open_id", configService.uniqueId)
            // Error fields are added only when the status is 1. With org.json, putting a null
            // value removes the key, so a missing code or message is simply left out.
            if (status == 1) {
                put("error_code", errorCode)
                put("error_msg", errorMsg)
            }
        }

        //info
        val info = JSONObject().put("extra", extra)

        // If no main internal service is registered, the event is dropped without an error.
        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)

        mainInternalService?.monitorEvent(
            "gsdk_download_status_all",
            metric,
            null,
            info
        )
    }

    /**
     * Null url or file name become empty strings, so DownloadData always gets non-null text.
     */
    fun toDownloadData(downloadStatusInfo: DownloadStatusInfo?): DownloadData? {
        if (downloadStatusInfo == null) {
            return null
        }

        val url = downloadStatusInfo.url ?: ""
        val fileName = downloadStatusInfo.fileName ?: ""

        return DownloadData(
            url,
            downloadStatusInfo.status,
            fileName,
            downloadStatusInfo.downloadedSize,
            downloadStatusInfo.totalSize
        )
    }

    data class ErrorData(val errorCode: Int, val errorMsg: String?)

    /**
     * Works in two stages. First, known downloader error codes map straight to a module code and
     * message. Codes that are not listed fall through to a check on the exception type.
     */
    private fun mapToErrorInfo(e: BaseException?): ErrorData {
        // Define mappings for specific exception types
        val mappedErrorInfo = when (e?.errorCode) {
            1001, 1028, 1029, 1035, 1037, 1063 -> ErrorData(1999, "error_unknown_local_io")
            1011 -> ErrorData(3100, "error_https_data")
            1013 -> ErrorData(3002, "error_only_wifi")
            1019 -> ErrorData(3000, "error_no_access_network_permission")
            1055 -> ErrorData(3210, "error_unknown_host")
            1026, 1043, 1045, 1046, 1066 -> ErrorData(2999, "error_unknown_local_except_io")
            1070 -> ErrorData(2000, "error_pre_check_file_length_failed")
            1084 -> ErrorData(1107, "error_start_end_offset")
            1005 -> ErrorData(1104, "error_temp_file_not_exist")
            1006 -> ErrorData(1001, "error_insufficient_space")
            1022, 1041, 1042 -> ErrorData(3299, "error_unknown_network_connection")
            1023, 1048 -> ErrorData(3200, "error_network_time_out")
            1052 -> ErrorData(1002, "error_get_available_space")
            1053 -> ErrorData(1106, "error_target_dir_mkdir_failed")
            1027 -> ErrorData(2003, "error_cur_bytes_not_equals_total_bytes")
            1030 -> ErrorData(1102, "error_save_path_create_failed")
            1031 -> ErrorData(1101, "error_illegal_save_path")
            1034 -> ErrorData(2001, "error_md5_invalid")
            1036 -> ErrorData(1103, "error_temp_file_create_failed")
            1038 -> ErrorData(1105, "error_temp_file_to_target_file_failed")
            1044 -> ErrorData(2002, "error_total_bytes_zero")
            1047 -> ErrorData(4403, "error_http_403")
            1049 -> ErrorData(3001, "error_network_not_available")
            1050 -> ErrorData(1000, "error_no_storage_permission")
            1061 -> ErrorData(3220, "error_protocol")
            1062 -> ErrorData(3003, "error_url_invalid")
            // Only a null exception reaches this branch, since e?.errorCode is null just then.
            null -> ErrorData(9999, "error_unknown")
            else -> null
        }

        /**
         * For an HTTP exception, 404 gives 4404 and any status code not listed gives 4999. For
         * other exceptions, network failures give 3999 and everything else gives 9999.
         */
        return mappedErrorInfo ?: when (e) {

            is DownloadHttpException -> {
                when (e.httpStatusCode) {
                    401 -> ErrorData(4401, "error_http_401")
                    404 -> ErrorData(4404, "error_http_404")
                    416 -> ErrorData(4416, "error_http_416")
                    500 -> ErrorData(4500, "error_http_500")
                    else -> ErrorData(4999, "error_unknown_http")
                }
            }
            else -> {
                if (DownloadUtils.isNetworkError(e)) {
                    ErrorData(3999, "error_unknown_network")
                } else {
                    ErrorData(9999, "error_unknown")
                }
            }
        }
    }

    /**
     * Marks codes that toGSDKError reports under one shared code instead of a code of their own.
     */
    private val ErrorData.isLocalFatalError: Boolean
        get() = when (errorCode) {
            1103,
            1104,
            1105,
            1106,
            1999,
            2002,
            2003,
            2999,
            3999,
            9999 -> {
                true
            }
            else -> false
        }

    /**
     * Example: downloader code 1047 maps to 4403, which is not fatal, so the GSDKError code is
     * -370000 - 4403 = -374403. A null exception maps to 9999, which is fatal, so the code is
     * -379999. Both kinds keep the raw code and message in the last field.
     */
    fun toGSDKError(e: BaseException?): GSDKError {
        val errorInfo = mapToErrorInfo(e)
        return if (errorInfo.isLocalFatalError) {
            GSDKError(
                -379999,
                "contact the module owner",
                errorInfo.errorCode,
                errorInfo.errorMsg,
                "real code: ${e?.errorCode}, real message: ${e?.errorMessage}"
            )
        } else {
            GSDKError(
                -370000 - errorInfo.errorCode,
                errorInfo.errorMsg,
                errorInfo.errorCode,
                errorInfo.errorMsg,
                "real code: ${e?.errorCode}, real message: ${e?.errorMessage}"
            )
        }
    }

    /**
     * Asks the downloader for the task id. A blank filePath falls back to the default download
     * folder, and a non-empty taskKey is used in place of the url.
     */
    fun getDownloadId(downloadConfig: DownloadConfig): Int {
        val filePath = downloadConfig.filePath
        val savePath =
            if (TextUtils.isEmpty(filePath)) getDownloadDir(downloadConfig.context) else filePath
        val url =
            if (TextUtils.isEmpty(downloadConfig.taskKey)) downloadConfig.url else downloadConfig.taskKey
        return Downloader.getInstance(downloadConfig.context)
            .getDownloadId(url, savePath)
    }

    /**
     * Joins url and filePath for each config in list order, so the same configs in a different
     * order give a different hash. A null field is written into the text as "null".
     */
    fun getConfigListHash(downloadConfigList: List<DownloadConfig>): Int {
        val config = java.lang.StringBuilder()
        for (downloadConfig in downloadConfigList) {
            config.append("${downloadConfig.url}${downloadConfig.filePath}")
        }

        val md5 = DownloadUtils.md5Hex(config.toString())
        // If the md5 comes back empty, the result is 0.
        return if (TextUtils.isEmpty(md5)) 0 else md5.hashCode()
    }

    /**
     * Codes 3000 to 3999 count as network errors, including the 3999 fallback from mapToErrorInfo.
     */
    fun isNetworkErrorCode(errorCode: Int?): Boolean {
        if (errorCode == null) {
            return false
        }
        return errorCode in 3000..3999
    }

    // Maps a downloader status to the module's own status code
    fun mapStatusCode(status: Int): Int {
        // Example: downloader status 5 becomes 6, and any status not listed here becomes 1.
        return when (status) {
            5 -> 6
            7 -> 7
            -7, -5, 0, 1 -> 0
            -6, -3 -> 2
            -4 -> 5
            -2 -> 4
            -1 -> 3
            else -> 1
        }
    }

    /**
     * Reads the label resource of the app's own package. Any failure is printed and returns the
     * cached value, which is still empty if nothing was stored before.
     */
    fun getAppName(context: Context?): String {
        if (TextUtils.isEmpty(cachedAppName) && context != null) {
            try {
                val packageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                val labelRes = packageInfo.applicationInfo!!.labelRes
                cachedAppName = context.resources.getString(labelRes)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        return cachedAppName
    }

    /**
     * Each read returns the same lazily built value.
     */
    val userAgent: String
        get() = lazyUserAgent.value

}
