/*
 * Reads and writes boolean flags in the private "gsdk_sp" preferences file, which
 * GameSdkConfigService also uses for its unique id.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;

/** The SDK's own flags, kept in one shared-preferences file. */
public final class SpUtil {
    private static final String NAME = "gsdk_sp";

    private SpUtil() {
    }

    public static boolean getSharedPreferences(String key, Context context, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        // apply writes to disk in the background, but a later read in this process already sees
        // the new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
