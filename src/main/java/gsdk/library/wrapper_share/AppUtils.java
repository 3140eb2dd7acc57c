/*
 * Reports whether a package is installed by asking the app context's PackageManager for its info;
 * NameNotFoundException means it is not.
 */
package gsdk.library.wrapper_share;

import android.content.pm.PackageManager;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            ModuleManager.INSTANCE.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
