/*
 * Receives a download task's status snapshot at each stage: start, progress, pause, delete,
 * success and failure.
 */
package com.bytedance.ttgame.module.download.api

interface IDownloadListener {
    fun onStart(info: DownloadStatusInfo)
    fun onProgress(info: DownloadStatusInfo)
    fun onPause(info: DownloadStatusInfo)
    fun onDelete(info: DownloadStatusInfo)
    fun onSuccess(info: DownloadStatusInfo)
    fun onFailed(info: DownloadStatusInfo)
}
