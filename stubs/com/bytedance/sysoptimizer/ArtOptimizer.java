package com.bytedance.sysoptimizer;

import android.app.Application;

/** Stand-in for the native system optimiser's ArtOptimizer: changes nothing. */
public class ArtOptimizer {
    public static void optSuspendTimeout(Application application) {
    }
}
