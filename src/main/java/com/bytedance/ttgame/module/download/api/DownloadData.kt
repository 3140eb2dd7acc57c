/*
 * A data holder for one download's URL key, status, file name and progress sizes.
 */
package com.bytedance.ttgame.module.download.api

data class DownloadData(
        val urlKey: String,
        val downLoadStatus: Int,
        val inputFileName: String,
        val downloadedSize: Long,
        val totalSize: Long
)
