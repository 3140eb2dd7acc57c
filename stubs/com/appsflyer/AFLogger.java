/* Stand-in for AppsFlyer's logger (outside code; obfuscated method name kept). */
package com.appsflyer;

import android.util.Log;

public final class AFLogger {
    private AFLogger() {
    }

    public static void AFInAppEventType(String message, Throwable t) {
        Log.e("AppsFlyer", message, t);
    }
}
