/*
 * Stand-in for the crash-reporting SDK (outside code): keeps the registered AttachUserData and,
 * when a crash is reported (an uncaught exception, or report()), builds the crash record with
 * their data and logs it; there is no crash server.
 */
package com.bytedance.crash;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashReporter {
    private static final List<AttachUserData> userData = new CopyOnWriteArrayList<>();
    private static boolean handlerInstalled;

    private CrashReporter() {
    }

    public static synchronized void addAttachUserData(AttachUserData data) {
        userData.add(data);
        if (!handlerInstalled) {
            handlerInstalled = true;
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                report(CrashType.JAVA, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
    }

    public static JSONObject report(CrashType type, Throwable error) {
        JSONObject record = new JSONObject();
        try {
            record.put("crash_type", type.name()).put("stack", Log.getStackTraceString(error));
            JSONObject custom = new JSONObject();
            for (AttachUserData data : userData) {
                try {
                    for (Map.Entry<String, String> entry : data.getUserData(type).entrySet()) {
                        custom.put(entry.getKey(), entry.getValue());
                    }
                } catch (RuntimeException e) {
                    Log.w("CrashReporter", "user data failed", e);
                }
            }
            record.put("custom", custom);
        } catch (JSONException ignore) {
            // keys and values are strings
        }
        Log.e("CrashReporter", record.toString());
        return record;
    }
}
