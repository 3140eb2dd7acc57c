/* Stand-in for the native system optimiser's DvmDeadLockOptimizer: changes nothing. */
package com.bytedance.sysoptimizer;

import android.app.Application;

public class DvmDeadLockOptimizer {
    public static void optimize(Application application) {
    }
}
