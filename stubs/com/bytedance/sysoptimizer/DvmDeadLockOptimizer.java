package com.bytedance.sysoptimizer;

import android.app.Application;

/** Stand-in for the native system optimiser's DvmDeadLockOptimizer: changes nothing. */
public class DvmDeadLockOptimizer {
    public static void optimize(Application application) {
    }
}
