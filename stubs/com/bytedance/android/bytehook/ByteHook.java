/* Stand-in for the native ByteHook library: hooks nothing. */
package com.bytedance.android.bytehook;

public class ByteHook {
    public static int a() {
        return 0;
    }
}
