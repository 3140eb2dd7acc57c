/*
 * Wraps one task of the socialbase downloader behind the game SDK's IDownloadTask interface.
 * start() either resumes or restarts an existing library record for downloadId, or builds a new
 * library task from config. ListenerAdapter receives the library's callbacks, turns them into SDK
 * status codes (1 running, 2 success, 3 failed, 4 paused, 5 canceled) and forwards them to the
 * subscribed listener. The adapter, queryDownloadInfo() and failWithoutPath() all write into the
 * single statusInfo object, so each listener call and each query returns that same instance with
 * whatever the latest event left in it. Speed is derived from the lastSample fields, which every
 * status update advances.
 */
package gsdk.impl.download.DEFAULT

import android.net.Uri
import android.text.TextUtils
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.download.api.DownloadConfig
import com.bytedance.ttgame.module.download.api.DownloadStatusInfo
import com.bytedance.ttgame.module.download.api.IDownloadListener
import com.bytedance.ttgame.module.download.api.IDownloadTask
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.exception.BaseException
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.socialbase.downloader.setting.DownloadSetting
import org.json.JSONObject
import timber.log.Timber

class DownloadTaskImpl(downloadConfig: DownloadConfig,
                       private val downloadId: Int,
                       private val taskId: String)
    : IDownloadTask {

    /**
     * Mutable so that setThrottleNetSpeed and setOnlyWifi can record new values, which any later
     * start() then reads when it builds a task.
     */
    var config: DownloadConfig = downloadConfig

    /**
     * One shared instance, reused across every event and query: a caller that keeps it will see
     * later callbacks change it.
     */
    private val statusInfo: DownloadStatusInfo = DownloadStatusInfo()
    /**
     * Holds at most one listener; subscribe replaces it and unSubscribe clears it. While it is
     * null, events still update statusInfo but nobody is notified.
     */
    private var listener: IDownloadListener? = null

    /**
     * A single adapter instance is used both for a new task in start() and for re-attaching in
     * subscribe().
     */
    private val downloadListener = ListenerAdapter()

    /**
     * Bytes and wall-clock ms at the previous speed sample. A time of 0 means no sample yet, so
     * the next calculateSpeed call only records a sample.
     */
    private var lastSampleBytes: Long = 0L
    private var lastSampleTime: Long = 0L


    override fun getId(): String {
        return taskId
    }

    override fun start() {
        Timber.w("DownloadTask, start(), $this")
        // 开始下载
        var filePath = config.filePath

        // An empty configured path falls back to the helper's download directory. If that is empty
        // too, the task fails before it reaches the library.
        if (TextUtils.isEmpty(filePath)) {
            filePath = DownloadHelper.getDownloadDir(config.context)
        }

        if (TextUtils.isEmpty(filePath)) {
            failWithoutPath(config, listener)
            Timber.e("DownloadTask, start(), filePath is empty, return, $this")
            return
        }

        // An existing record is reused where possible, unless the library reports it as succeeded
        // with its file gone. In that case a fresh task is built below.
        val curDownloadInfo = Downloader.getInstance(config.context).getDownloadInfo(downloadId)
        if (curDownloadInfo != null) {
            if (!Downloader.getInstance(config.context).isDownloadSuccessAndFileNotExist(curDownloadInfo)) {
                if (Downloader.getInstance(config.context).canResume(curDownloadInfo.id)) {
                    // -2: paused, -1 / -4: ended without completing
                    when (curDownloadInfo.status) {
                        -2 -> {
                            Downloader.getInstance(config.context).resume(curDownloadInfo.id)
                            Timber.e("DownloadTask, start(), resume task: ${curDownloadInfo.id}, realStatus = ${curDownloadInfo.realStatus}, return, $this")
                            return
                        }

                        -1, -4 -> {
                            Downloader.getInstance(config.context).restart(curDownloadInfo.id)
                            Timber.e("DownloadTask, start(), restart task: ${curDownloadInfo.id}, realStatus = ${curDownloadInfo.realStatus}, return, $this")
                            return
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }

                // A record that is already downloading is left alone, so calling start() twice
                // does not begin a second transfer.
                if (curDownloadInfo.isDownloadingStatus) {
                    if (Downloader.getInstance(config.context).isDownloading(curDownloadInfo.id)) {
                        Timber.e("DownloadTask, start(), is downloading, realStatus = ${curDownloadInfo.realStatus}, return, $this")
                        return
                    }
                }
            }
        }

        val task = Downloader.with(config.context).apply {
            url(config.url)
            taskKey(config.taskKey)
            // Backup URLs are set only when the list is non-null and has at least one entry.
            if (config.urlList != null && config.urlList?.isEmpty() != true) {
                backUpUrls(config.urlList)
            }

            // Without a configured name, the last path segment of the URL is used; for example, a
            // URL ending in /pkg/game.zip gives game.zip. If there is no segment, or parsing
            // throws, the name becomes "filename" followed by the current epoch ms.
            config.fileName.let {
                if (it != null && it.isNotEmpty()) {
                    name(config.fileName)
                } else {
                    try {
                        val uri = Uri.parse(config.url)
                        name(uri.lastPathSegment ?: "filename${System.currentTimeMillis()}")
                    } catch (e: Throwable) {
                        name("filename${System.currentTimeMillis()}")
                        Timber.e("DownloadTask, start(), parseNameFailed, errorMsg is ${e.message}")
                    }
                }
            }

            savePath(filePath)

            config.md5Value.let {
                if (it != null && it.isNotEmpty()) {
                    md5(config.md5Value)
                }
            }

            // Passes 1000 ms as the minimum progress callback interval, which also sets the usual
            // gap between speed samples.
            minProgressTimeMsInterval(1000)
            val configRetryCount = config.retryCount
            // A negative configured count means the global "retry_count" setting is used,
            // defaulting to 3. Either value is then capped at 10: -1 with no setting gives 3, and
            // 15 gives 10.
            val retryCount = if (configRetryCount < 0) {
                DownloadSetting.getGlobalSettings().optInt("retry_count", 3)
            } else {
                configRetryCount
            }.let { count ->
                Math.min(10, count)
            }
            retryCount(retryCount)

            // Callbacks arrive through the adapter, so the SDK listener sees them only after they
            // have been mapped into statusInfo.
            mainThreadListener(downloadListener)

            // 设置监控场景
            monitorScene("GSDK")
            // 监控是否上报（上报下载相关信息）
            needSDKMonitor(true)

            expectFileLength(config.expectFileLength)

            onlyWifi(config.onlyWifi)

            throttleNetSpeed(config.throttleNetSpeed)

            // The same settings object is registered globally for downloadId and also attached to
            // this task.
            val configSetting = buildDownloadSettings(config)
            DownloadSetting.addTaskDownloadSetting(downloadId, configSetting)
            this.downloadSetting(configSetting)

            this.startOffset(config.startOffset)
            this.endOffset(config.endOffset)
        }

        // The id returned by the library is only logged; pause, delete and the queries keep using
        // the constructor's downloadId.
        val downloadId = task.download()
        Timber.w("DownloadTask, start(), doDownload, task id: $downloadId, $this")
    }

    override fun pause() {
        Timber.w("DownloadTask, pause(), $this")
        Downloader.getInstance(config.context).pause(downloadId)
    }

    override fun delete(deleteFile: Boolean) {
        Timber.w("DownloadTask, delete($deleteFile), $this")
        // The library reports cancellation through onCanceled, which maps it to status 5 and calls
        // the listener's onDelete.
        Downloader.getInstance(config.context).cancel(downloadId, deleteFile)
    }

    /**
     * Returns null when the library has no record. Otherwise it refreshes and returns the shared
     * statusInfo. Its speed computation moves the sample point, so a query made between progress
     * callbacks shortens the window the next callback measures.
     */
    override fun queryDownloadInfo(): DownloadStatusInfo? {
        val downloadInfo = Downloader.getInstance(config.context).getDownloadInfo(downloadId)
        if (downloadInfo != null) {
            val status = DownloadHelper.mapStatusCode(downloadInfo.status)
            val baseException = downloadInfo.failedException

            // A failure error is attached only when the mapped status is 3 and the library kept an
            // exception. Every other path goes through updateStatus, which clears gsdkError.
            if (status == 3 && baseException != null) {
                applyStatus(3, downloadInfo, DownloadHelper.toGSDKError(baseException))
            } else {
                updateStatus(status, downloadInfo)
            }
            return statusInfo
        }
        return null
    }

    override fun setThrottleNetSpeed(throttleNetSpeed: Long) {
        config.throttleNetSpeed = throttleNetSpeed
        Downloader.getInstance(config.context).setThrottleNetSpeed(downloadId, throttleNetSpeed)
    }

    /**
     * The adapter is re-attached only when the library holds a usable record; otherwise only the
     * listener reference is stored, and callbacks begin after a later start().
     */
    override fun subscribe(downloadListener: IDownloadListener) {
        Timber.w("DownloadTask, subscribe, $this")
        val downloadInfo = Downloader.getInstance(config.context).getDownloadInfo(downloadId)
        if (downloadInfo != null &&
                !Downloader.getInstance(config.context)
                        .isDownloadSuccessAndFileNotExist(downloadInfo)) {
            Downloader.getInstance(config.context).setMainThreadListener(downloadId, this.downloadListener, false)
        }
        listener = downloadListener
    }

    override fun unSubscribe() {
        Timber.w("DownloadTask, unSubscribe, $this")
        listener = null
    }

    override fun setOnlyWifi(onlyWifi: Boolean) {
        config.onlyWifi = onlyWifi
        val downloadInfo = Downloader.getInstance(config.context).getDownloadInfo(downloadId)
        // A missing record is skipped; the config change still applies to the next start().
        downloadInfo?.run { setOnlyWifi(onlyWifi) }
    }

    /**
     * Every field is reset first so that no values from an earlier event remain. The config then
     * supplies url, name and path, because no library record exists to read them from.
     */
    private fun failWithoutPath(config: DownloadConfig?, listener: IDownloadListener?) {
        statusInfo.apply {
            url = ""
            status = 3
            progress = 0f
            currentUrl = ""
            filePath = ""
            fileName = ""
            gsdkError = GSDKError(-368900, "error_no_file_path", 1100, "error_no_file_path")

            downloadedSize = 0
            totalSize = 0
            downloadSpeed = 0
        }
        config?.run {
            statusInfo.url = this.url
            statusInfo.fileName = this.fileName
            statusInfo.filePath = this.filePath
            statusInfo.currentUrl = this.url
        }
        listener?.onFailed(statusInfo)
    }

    /**
     * Turns the two boolean options into 1/0 entries under the library's setting keys.
     */
    private fun buildDownloadSettings(downloadConfig: DownloadConfig): JSONObject {
        return try {
            val downloadSettings = JSONObject()
            downloadSettings.put("force_check_file_length", if (downloadConfig.preCheckFileLength) 1 else 0)
            downloadSettings.put("auto_resume", if (downloadConfig.autoResume) 1 else 0)
            downloadSettings
        } catch (err: Throwable) {
            throw err
        }
    }

    inner class ListenerAdapter : AbsDownloadListener() {

        /**
         * Seeds the speed sample at start, so the first progress callback measures from this
         * moment rather than returning 0.
         */
        override fun onStart(downloadInfo: DownloadInfo) {
            Timber.w("DownloadTask, onStart, status = ${downloadInfo.realStatus}, curBytes = ${downloadInfo.curBytes}, totalBytes = ${downloadInfo.totalBytes}, DownloadTask(id = $downloadId, url = ${config.url})")
            super.onStart(downloadInfo)
            lastSampleTime = System.currentTimeMillis()
            lastSampleBytes = downloadInfo.curBytes
            updateStatus(1, downloadInfo)
            listener?.onStart(statusInfo)
        }

        override fun onProgress(downloadInfo: DownloadInfo) {
            super.onProgress(downloadInfo)
            // Only the status and transfer fields are updated here; url, file path and name keep
            // whatever the last full update set.
            statusInfo.apply {
                status = 1
                currentUrl = downloadInfo.connectionUrl
                downloadedSize = downloadInfo.curBytes
                totalSize = downloadInfo.totalBytes
                // Progress keeps its previous value while the total is unknown (0). Otherwise it
                // is a fraction, for example 250 of 1000 bytes gives 0.25.
                if (downloadInfo.totalBytes != 0L) {
                    progress = (downloadInfo.curBytes * 1.0 / downloadInfo.totalBytes * 1.0).toFloat()
                }
                downloadSpeed = calculateSpeed(downloadInfo)
            }
            listener?.onProgress(statusInfo)
        }

        override fun onPause(downloadInfo: DownloadInfo?) {
            super.onPause(downloadInfo)
            // Repeated pause callbacks are dropped, so the listener hears onPause once until some
            // other status replaces 4.
            if (statusInfo.status == 4) {
                Timber.w("DownloadTask, onPause, already pause status, return, DownloadTask(id = $downloadId, url = ${config.url})")
                return
            }

            Timber.w("DownloadTask, onPause, status = ${downloadInfo?.realStatus}, curBytes = ${downloadInfo?.curBytes}, totalBytes = ${downloadInfo?.totalBytes}, DownloadTask(id = $downloadId, url = ${config.url})")
            updateStatus(4, downloadInfo)
            listener?.onPause(statusInfo)
        }

        override fun onCanceled(downloadInfo: DownloadInfo?) {
            Timber.w("DownloadTask, onCanceled, status = ${downloadInfo?.realStatus}, curBytes = ${downloadInfo?.curBytes}, totalBytes = ${downloadInfo?.totalBytes}, DownloadTask(id = $downloadId, url = ${config.url})")
            super.onCanceled(downloadInfo)
            updateStatus(5, downloadInfo)
            listener?.onDelete(statusInfo)
        }

        override fun onSuccessed(downloadInfo: DownloadInfo) {
            Timber.w(
                    "DownloadTask, onSuccessed, status = ${downloadInfo.realStatus}, curBytes = ${downloadInfo.curBytes}, totalBytes"
                            + " = ${downloadInfo.totalBytes}, connect time = ${downloadInfo.allConnectTime}, speed = ${downloadInfo.downloadSpeed} MB/s, throttle = ${downloadInfo.throttleNetSpeed}, DownloadTask(id = $downloadId, url = ${config.url})"
            )
            super.onSuccessed(downloadInfo)
            updateStatus(2, downloadInfo)
            // Forced to 1 after the update, because progress stays stale when totalBytes is 0.
            statusInfo.progress = 1f
            listener?.onSuccess(statusInfo)

            val connectionUrl = downloadInfo.connectionUrl
            // The report goes out after the listener has been notified; 0 marks success here and 1
            // marks failure in onFailed.
            DownloadHelper.reportStatus(0, connectionUrl)
        }

        override fun onFailed(downloadInfo: DownloadInfo, baseException: BaseException) {
            Timber.e(
                    "DownloadTask, onFailed, status = ${downloadInfo.realStatus}, errorCode = ${baseException.errorCode}, errorMsg"
                            + " = ${baseException.errorMessage}, curBytes = ${downloadInfo.curBytes}, totalBytes = ${downloadInfo.totalBytes}, "
                            + "connect time = ${downloadInfo.allConnectTime}, download time = ${downloadInfo.downloadTime}, DownloadTask(id = $downloadId, url = ${config.url})"
            )
            super.onFailed(downloadInfo, baseException)

            val connectionUrl = downloadInfo.connectionUrl
            DownloadHelper.reportStatus(1, connectionUrl,
                    baseException.errorCode, baseException.errorMessage)

            // The library exception is converted to a GSDKError and stored in statusInfo before
            // the listener is called, so onFailed receivers can read it.
            val e = DownloadHelper.toGSDKError(baseException)
            applyStatus(3, downloadInfo, e)
            listener?.onFailed(statusInfo)
        }
    }

    private fun updateStatus(status: Int, downloadInfo: DownloadInfo?) {
        applyStatus(status, downloadInfo, null)
    }

    /**
     * gsdkError is always overwritten, so any status passed in without an error clears an earlier
     * failure. A null downloadInfo changes only taskId, status and error, and leaves the other
     * fields as they were.
     */
    private fun applyStatus(status: Int, downloadInfo: DownloadInfo?, gsdkError: GSDKError?) {
        statusInfo.taskId = taskId
        statusInfo.status = status
        downloadInfo?.let { dl ->
            statusInfo.apply {
                url = dl.url
                currentUrl = dl.connectionUrl
                filePath = dl.savePath
                fileName = dl.name
                downloadedSize = dl.curBytes
                totalSize = dl.totalBytes
                if (dl.totalBytes != 0L) {
                    progress = (dl.curBytes * 1.0 / dl.totalBytes * 1.0).toFloat()
                }
                downloadSpeed = calculateSpeed(dl)
            }
        }
        statusInfo.gsdkError = gsdkError
    }

    /**
     * Gives bytes per second since the previous sample and moves the sample point forward. For
     * example, 500000 bytes in 250 ms gives 500000 / 250 * 1000 = 2000000. If two samples share
     * the same millisecond, the result is 0.
     */
    private fun calculateSpeed(info: DownloadInfo): Long {
        var speed = 0L
        if (lastSampleTime == 0L) {
            lastSampleBytes = info.curBytes
            lastSampleTime = System.currentTimeMillis()
            return speed
        }

        val curSize = info.curBytes
        val curTime = System.currentTimeMillis()
        val deltaSize = curSize - lastSampleBytes
        val deltaTime = curTime - lastSampleTime

        lastSampleBytes = curSize
        lastSampleTime = curTime

        if (deltaTime != 0L) {
            speed = (deltaSize / deltaTime.toFloat() * 1000.0f).toLong()
        }
        return speed
    }

    override fun toString(): String {
        // Used in every log line of this class to identify the task.
        return "DownloadTask(id=$downloadId, url=${config.url})"
    }
}
