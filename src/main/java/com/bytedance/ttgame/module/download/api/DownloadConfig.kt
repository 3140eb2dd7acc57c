/*
 * Holds download settings that can only be created through the nested Builder, whose setters each
 * return the builder for chaining. build hands the builder to the private constructor, which
 * copies every field. Construction keeps the application context rather than the caller's context.
 * For ranged downloads that have no key, it also derives a taskKey from the URL and offsets.
 */
package com.bytedance.ttgame.module.download.api

import android.content.Context
import android.text.TextUtils

/**
 * The private constructor means instances come only from Builder.build.
 */
class DownloadConfig private constructor(builder: Builder) {
    /**
     * Taken as applicationContext in init, so an Activity passed to the builder is not kept.
     */
    var context: Context
    var url: String

    var fileName: String?

    var filePath: String?

    var md5Value: String?

    var urlList: List<String>?

    var expectFileLength: Long

    var onlyWifi: Boolean

    var throttleNetSpeed: Long
    var taskKey: String? = null

    var preCheckFileLength: Boolean

    /**
     * This default of 3 is always overwritten by the builder's value, which also defaults to 3.
     */
    var retryCount: Int = 3

    var autoResume: Boolean
    var startOffset: Long
    /**
     * -1 means no end bound; init treats any value of 0 or more as a ranged request.
     */
    var endOffset: Long = -1

    init {
        context = builder.context.applicationContext
        url = builder.url
        fileName = builder.mFileName
        filePath = builder.mFilePath
        md5Value = builder.mMD5Value
        urlList = builder.mUrlList
        expectFileLength = builder.mExpectFileLength
        onlyWifi = builder.mOnlyWifi
        throttleNetSpeed = builder.mThrottleNetSpeed
        taskKey = builder.mTaskKey
        preCheckFileLength = builder.mPreCheckFileLength
        retryCount = builder.mRetryCount
        autoResume = builder.mAutoResume
        startOffset = builder.mStartOffset
        endOffset = builder.mEndOffset

        // A key is generated only for a range with no key set. Example: url "u", startOffset 100
        // and endOffset -1 give "u_100_-1"; offsets 0 and -1 leave taskKey null.
        if ((startOffset > 0 || endOffset >= 0) && TextUtils.isEmpty(taskKey)) {
            taskKey = "" + url + "_" + startOffset + "_" + endOffset
        }

    }

    /**
     * Holds the required context and url; the optional values have private setters, so they change
     * only through the set methods.
     */
    class Builder(context: Context, url: String) {
        val context: Context
        val url: String
        var mFileName: String? = null
            private set
        var mFilePath: String? = null
            private set
        var mMD5Value: String? = null
            private set
        var mUrlList: List<String>? = null
            private set
        var mExpectFileLength: Long = 0
            private set
        var mOnlyWifi: Boolean = false
            private set
        var mThrottleNetSpeed: Long = 0
            private set
        var mTaskKey: String? = null
            private set
        var mPreCheckFileLength: Boolean = false
            private set
        var mRetryCount: Int = 3
            private set
        var mAutoResume: Boolean = false
            private set

        var mStartOffset : Long = 0
            private set

        /**
         * Stays -1 unless setEndOffset is called, which leaves the range open at the end.
         */
        var mEndOffset : Long = -1
            private set


        init {
            this.context = context
            this.url = url
        }

        /**
         * Each call creates a new DownloadConfig from the builder's current values.
         */
        fun build(): DownloadConfig {
            return DownloadConfig(this)
        }

        fun setTaskKey(taskKey: String?): Builder {
            this.mTaskKey = taskKey
            return this
        }

        fun setFileName(fileName: String?): Builder {
            this.mFileName = fileName
            return this
        }

        fun setMD5(MD5Value: String?): Builder {
            this.mMD5Value = MD5Value
            return this
        }

        fun setFilePath(filePath: String?): Builder {
            this.mFilePath = filePath
            return this
        }

        fun setUrlList(urlList: List<String>?): Builder {
            this.mUrlList = urlList
            return this
        }

        fun setExpectFileLength(expectFileLength: Long): Builder {
            this.mExpectFileLength = expectFileLength
            return this
        }

        /**
         * 下载区间起点
         */
        fun setStartOffset(startOffset: Long): Builder {
            this.mStartOffset = startOffset
            return this
        }

        /**
         * 下载区间终点
         */
        fun setEndOffset(endOffset: Long): Builder {
            this.mEndOffset = endOffset
            return this
        }

        fun setOnlyWifi(onlyWifi: Boolean): Builder {
            this.mOnlyWifi = onlyWifi
            return this
        }

        fun setThrottleNetSpeed(throttleNetSpeed: Long): Builder {
            this.mThrottleNetSpeed = throttleNetSpeed
            return this
        }

        fun setPreCheckFileLength(preCheckFileLength: Boolean): Builder {
            this.mPreCheckFileLength = preCheckFileLength
            return this
        }

        fun setRetryCount(retryCount: Int): Builder {
            this.mRetryCount = retryCount
            return this
        }

        fun setAutoResume(autoResume: Boolean): Builder {
            this.mAutoResume = autoResume
            return this
        }

    }
}
