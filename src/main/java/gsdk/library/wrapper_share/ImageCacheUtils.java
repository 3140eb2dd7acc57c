/*
 * Maps each image URL to one file in the cache's share folder and turns that file into a shareable
 * content Uri.
 */
package gsdk.library.wrapper_share;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The share image cache: cache/share/, one file per image URL. */
public final class ImageCacheUtils {
    private ImageCacheUtils() {
    }

    public static Uri getCachedImageUri(Context context, String url, boolean ignored) {
        return FileUriHelper.getFileUri(getCacheFile(context, url).getPath());
    }

    static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        return dir;
    }

    static File getCacheFile(Context context, String url) {
        // A name-based UUID of the URL's UTF-8 bytes is the same on every call, so one URL always
        // maps to one file name.
        return new File(getCacheDir(context), UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
