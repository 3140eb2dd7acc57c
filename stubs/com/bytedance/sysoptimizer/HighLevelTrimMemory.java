package com.bytedance.sysoptimizer;

import android.app.Application;

/** Stand-in for the native system optimiser's HighLevelTrimMemory: changes nothing. */
public class HighLevelTrimMemory {
    public static void optimize(Application application) {
    }
}
