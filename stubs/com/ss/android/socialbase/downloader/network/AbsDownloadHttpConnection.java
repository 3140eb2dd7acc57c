/* Stand-in for the download library's HTTP connection base (outside code): told of throttle changes while it runs. */
package com.ss.android.socialbase.downloader.network;

public abstract class AbsDownloadHttpConnection implements IDownloadHttpConnection {
    public void setThrottleNetSpeedWhenRunning(long speed) {
    }
}
