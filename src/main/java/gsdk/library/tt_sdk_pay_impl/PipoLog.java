/*
 * Static wrappers that pass tag and message to android.util.Log at error, info and debug levels.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.util.Log;

public class PipoLog {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
