/*
 * Controls one download: start, pause, delete, status query, speed throttling, Wi-Fi restriction
 * and listener subscription.
 */
package com.bytedance.ttgame.module.download.api

interface IDownloadTask {
    fun getId(): String
    fun start()
    fun pause()
    fun delete(deleteFile: Boolean)
    fun queryDownloadInfo(): DownloadStatusInfo?
    fun setThrottleNetSpeed(throttleNetSpeed: Long)
    fun subscribe(downloadListener: IDownloadListener)
    fun unSubscribe()
    fun setOnlyWifi(onlyWifi: Boolean)
}
