/*
 * Fills the share image cache: downloadImage fetches a URL on a background thread into the file
 * ImageCacheUtils names for it, and isImageCached checks that same file. saveImage instead writes
 * a bitmap, on the caller's thread, as a new uniquely named PNG in the same folder. Download
 * results reach the callback through a main-thread Handler.
 */
package gsdk.library.wrapper_share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ug.sdk.share.impl.callback.ImageShareCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads a share image into the cache, or saves a bitmap there; callbacks run on the main thread. */
public class ShareImageHelper {
    private static final String TAG = "ShareImageHelper";
    /**
     * Static, so downloads from all instances run one at a time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context = ModuleManager.INSTANCE.getAppContext();

    public boolean isImageCached(String url) {
        return ImageCacheUtils.getCacheFile(context, url).isFile();
    }

    public void downloadImage(ShareContent info, ImageShareCallback callback, boolean ignored) {
        String url = info.getImageUrl();
        EXECUTOR.execute(() -> {
            File file = ImageCacheUtils.getCacheFile(context, url);
            // Downloading into a .part file and renaming it afterwards makes the cache file appear
            // only when complete, so isImageCached does not report a half-written image.
            File part = new File(file.getPath() + ".part");
            try {
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    in.transferTo(out);
                }
                // renameTo reports failure only by returning false; the exception sends it down
                // the same failure path.
                if (!part.renameTo(file)) {
                    throw new IOException("cannot store " + file);
                }
                mainHandler.post(() -> callback.onShareSuccess(file.getPath()));
            } catch (IOException e) {
                Log.w(TAG, "download of " + url + " failed", e);
                // Removes the partial file before the failure callback is posted.
                part.delete();
                mainHandler.post(callback::onShareFailed);
            }
        });
    }

    /** The saved PNG's path, or "" when it cannot be written. */
    public String saveImage(Bitmap bitmap) {
        try {
            // createTempFile puts a unique part between "image" and ".png", so saves do not
            // overwrite each other.
            File file = File.createTempFile("image", ".png", ImageCacheUtils.getCacheDir(context));
            try (OutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : "";
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot save the image", e);
            return "";
        }
    }
}
