/* Stand-in for the native system optimiser's hook switch: hooks nothing. */
package com.bytedance.sysoptimizer;

public class SysOptimizer {
    public static void hookOptimizerEnable() {
    }
}
