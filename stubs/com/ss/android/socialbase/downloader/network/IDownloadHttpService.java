/* Stand-in for the download library's HTTP service (outside code): opens a GET; null means no connection. */
package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.util.List;

public interface IDownloadHttpService {
    IDownloadHttpConnection downloadWithConnection(int taskId, String url, List<HttpHeader> headers);
}
