/*
 * Forwards verbose, warning and error messages unchanged to Android's Log at the same level; it
 * holds no state and cannot be instantiated.
 */
package com.bytedance.ttgame.framework.gbridge.plugin;

import android.util.Log;

/** The bridge's log. */
public final class SdkLog {
    private SdkLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
