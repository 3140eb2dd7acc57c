package com.bytedance.sysoptimizer;

/** Stand-in for the native system optimiser's hook switch: hooks nothing. */
public class SysOptimizer {
    public static void hookOptimizerEnable() {
    }
}
