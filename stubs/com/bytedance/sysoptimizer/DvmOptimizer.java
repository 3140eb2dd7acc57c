/* Stand-in for the native system optimiser's DvmOptimizer: changes nothing. */
package com.bytedance.sysoptimizer;

import android.app.Application;

public class DvmOptimizer {
    public static void optDvmLinearAllocBuffer(Application application) {
    }
}
