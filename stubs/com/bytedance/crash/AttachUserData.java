/* Stand-in for the crash-reporting SDK's user-data hook: gives the data attached to a crash report. */
package com.bytedance.crash;

import java.util.Map;

public interface AttachUserData {
    Map<String, String> getUserData(CrashType type);
}
