/* Stand-in for the native system optimiser's HighLevelTrimMemory: changes nothing. */
package com.bytedance.sysoptimizer;

import android.app.Application;

public class HighLevelTrimMemory {
    public static void optimize(Application application) {
    }
}
