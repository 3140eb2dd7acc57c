package gsdk.library.wrapper_share;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

import java.io.File;

/** A content:// Uri, through the app's share FileProvider, that another app may read. */
public final class FileUriHelper {
    private FileUriHelper() {
    }

    public static Uri getFileUri(String path) {
        Context context = ModuleManager.INSTANCE.getAppContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".share.fileprovider", new File(path));
    }
}
