package com.bytedance.sysoptimizer;

import android.app.Application;

/** Stand-in for the native system optimiser's DvmOptimizer: changes nothing. */
public class DvmOptimizer {
    public static void optDvmLinearAllocBuffer(Application application) {
    }
}
