/* Stand-in for Jato's native scheduler: its native library is never available. */
package com.bytedance.common.jato.scheduler;

import android.content.Context;

public class SchedulerNativeHolder {
    public static boolean a() {
        return false;
    }

    public static void nativeInit(int targetSdkVersion, int flags, Context context) {
    }
}
