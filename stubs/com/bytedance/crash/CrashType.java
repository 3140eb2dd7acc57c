/* Stand-in for the crash-reporting SDK's kinds of crash. */
package com.bytedance.crash;

public enum CrashType {
    JAVA, LAUNCH, NATIVE
}
