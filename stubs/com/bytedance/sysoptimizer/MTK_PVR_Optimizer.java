package com.bytedance.sysoptimizer;

import android.app.Application;

/** Stand-in for the native system optimiser's MTK_PVR_Optimizer: changes nothing. */
public class MTK_PVR_Optimizer {
    public static void setAlwaysCatchSIGSEGV(boolean always) {
    }

    public static void enable(Application application) {
    }
}
