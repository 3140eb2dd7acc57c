/* Stand-in for the native Jato start-up optimiser: keeps the context given to init; makes no native changes. */
package com.bytedance.common.jato;

import android.content.Context;

import gsdk.impl.boost.DEFAULT.JatoLogger;

import java.util.concurrent.ExecutorService;

public class Jato {
    private static Context context;

    public static void init(Context appContext, boolean debug, JatoLogger logger, ExecutorService executor) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void preloadBoostInfo() {
    }

    public static void shrinkVM() {
    }

    public static void disableClassVerify() {
    }

    public static void enableClassVerify() {
    }

    public static boolean tryCpuBoostWithResult(long durationMs) {
        return false;
    }
}
