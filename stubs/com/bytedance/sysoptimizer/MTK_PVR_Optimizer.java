/* Stand-in for the native system optimiser's MTK_PVR_Optimizer: changes nothing. */
package com.bytedance.sysoptimizer;

import android.app.Application;

public class MTK_PVR_Optimizer {
    public static void setAlwaysCatchSIGSEGV(boolean always) {
    }

    public static void enable(Application application) {
    }
}
