package com.bytedance.ttgame.module.download.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/** Hands out a task for a download described by a DownloadConfig. */
interface IDownloadService : IModuleApi {
    fun createDownloadTask(config: DownloadConfig): IDownloadTask
}
