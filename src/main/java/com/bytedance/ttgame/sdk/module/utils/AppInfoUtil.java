/*
 * Reads facts about the installed app through PackageManager.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    /** The installed app's versionCode, 0 when it cannot be read. */
    public static int getAppVersionCode(Context context) {
        try {
            // Asks about the app's own package, and maps NameNotFoundException to 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
