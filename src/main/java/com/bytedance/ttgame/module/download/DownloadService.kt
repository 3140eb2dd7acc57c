package com.bytedance.ttgame.module.download

import com.bytedance.ttgame.module.download.api.DownloadConfig
import com.bytedance.ttgame.module.download.api.IDownloadService
import com.bytedance.ttgame.module.download.api.IDownloadTask
import com.ss.android.socialbase.downloader.downloader.Downloader
import gsdk.impl.download.DEFAULT.DownloadHelper
import gsdk.impl.download.DEFAULT.DownloadTaskImpl
import gsdk.impl.download.DEFAULT.TtnetDownloadHttpService

/** Downloads go through the SDK's network client; a task's id is the downloader's id for its config. */
class DownloadService : IDownloadService {
    init {
        Downloader.setHttpService(TtnetDownloadHttpService())
    }

    override fun createDownloadTask(config: DownloadConfig): IDownloadTask {
        val downloadId = DownloadHelper.getDownloadId(config)
        return DownloadTaskImpl(config, downloadId, downloadId.toString())
    }
}
