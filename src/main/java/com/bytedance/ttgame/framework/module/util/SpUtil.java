package com.bytedance.ttgame.framework.module.util;

import android.content.Context;

/** The SDK's own shared preferences. */
public final class SpUtil {
    private static final String NAME = "gsdk_sp";

    private SpUtil() {
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
