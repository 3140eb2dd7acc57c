package com.bytedance.ttgame.module.download.api

import com.bytedance.ttgame.base.GSDKError

/** A task's state: status 1 downloading, 2 success, 3 failed, 4 paused, 5 deleted (0, 6, 7 from a query). */
class DownloadStatusInfo {
    var taskId: String? = null
    var url: String? = null
    var currentUrl: String? = null
    var filePath: String? = null
    var fileName: String? = null
    var status: Int = 0
    var progress: Float = 0f
    var downloadedSize: Long = 0
    var totalSize: Long = 0
    var downloadSpeed: Long = 0
    var gsdkError: GSDKError? = null
}
