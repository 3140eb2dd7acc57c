/* Stand-in for the native system optimiser's ArtOptimizer: changes nothing. */
package com.bytedance.sysoptimizer;

import android.app.Application;

public class ArtOptimizer {
    public static void optSuspendTimeout(Application application) {
    }
}
