/*
 * Reports whether the installed base APK's last-modified time differs from the one saved in
 * StartupPreferences, and saves the new time when it does.
 */
package gsdk.impl.boost.DEFAULT;

import android.content.SharedPreferences;

import com.bytedance.common.jato.Jato;

import java.io.File;

public class ApkModificationChecker {
    private static final String APK_MODIFIED_KEY = "base.apk.modify";
    private static boolean checked = false;
    private static boolean modified = false;

    public static boolean hasApkChanged(){
        if (checked) {
            return modified;
        }

        SharedPreferences preferences = StartupPreferences.getPreferences();

        String baseApkPath = Jato.getContext().getPackageCodePath();
        File baseApk = new File(baseApkPath);
        long lastModified = preferences.getLong(APK_MODIFIED_KEY, 0);
        long currentModified = baseApk.lastModified();

        // File.lastModified gives 0 when the time cannot be read, which never counts as a change;
        // a first run (stored default 0, real file time) counts as modified. apply writes
        // asynchronously.
        if (currentModified != lastModified && currentModified != 0) {
            modified = true;
            preferences.edit().putLong(APK_MODIFIED_KEY, currentModified)
                    .apply();
        }
        return modified;
    }
}
