/*
 * Stand-in for the download library's task record (outside code). Status: 1 queued, 4 downloading,
 * -1 failed, -2 paused, -3 succeeded, -4 cancelled.
 */
package com.ss.android.socialbase.downloader.model;

import com.ss.android.socialbase.downloader.exception.BaseException;

/**
 * Keeps a task's fixed identity and its progress in volatile fields read by the getters;
 * isDownloadingStatus is true for any positive status, and getDownloadSpeed gives 0 when
 * downloadTime is 0, else curBytes / 1048.576 / downloadTime.
 */
public class DownloadInfo {
    public final int id;
    public final String url;
    public final String name;
    public final String savePath;
    public final long startOffset;
    public final long endOffset;
    public volatile int status = 1;
    public volatile long curBytes;
    public volatile long totalBytes;
    public volatile String connectionUrl;
    public volatile BaseException failedException;
    public volatile long throttleNetSpeed;
    public volatile boolean onlyWifi;
    public volatile long allConnectTime;
    public volatile long downloadTime;

    public DownloadInfo(int id, String url, String name, String savePath, long startOffset, long endOffset) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.savePath = savePath;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.connectionUrl = url;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getRealStatus() {
        return status;
    }

    public boolean isDownloadingStatus() {
        return status > 0;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getConnectionUrl() {
        return connectionUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getName() {
        return name;
    }

    public BaseException getFailedException() {
        return failedException;
    }

    public long getAllConnectTime() {
        return allConnectTime;
    }

    /** MB/s over the time spent downloading. */
    public double getDownloadSpeed() {
        return downloadTime == 0 ? 0 : curBytes / 1048.576 / downloadTime;
    }

    public long getThrottleNetSpeed() {
        return throttleNetSpeed;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }
}
