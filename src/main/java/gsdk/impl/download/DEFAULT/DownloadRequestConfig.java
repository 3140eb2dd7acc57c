/*
 * Supplies a download request's context, target path and file name, cache directory, app id, user
 * agent, headers and millisecond timeout.
 */
package gsdk.impl.download.DEFAULT;

import android.content.Context;

public interface DownloadRequestConfig {
   Context getContext();

   String getSavePath();

   String getFileName();

   String getCacheDir();

   String getAppId();

   String getUserAgent();

   String[] getHeaders();

   long getTimeoutMillis();
}
