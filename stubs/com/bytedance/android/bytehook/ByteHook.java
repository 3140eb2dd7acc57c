package com.bytedance.android.bytehook;

/** Stand-in for the native ByteHook library: hooks nothing. */
public class ByteHook {
    public static int a() {
        return 0;
    }
}
