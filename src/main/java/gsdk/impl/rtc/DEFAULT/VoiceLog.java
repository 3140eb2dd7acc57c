package gsdk.impl.rtc.DEFAULT;

import android.util.Log;

/** Log lines of the voice room; the message is formatted only when arguments are given. */
public final class VoiceLog {
    private VoiceLog() {
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void log(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    private static String format(String format, Object[] args) {
        return args.length > 0 ? String.format(format, args) : format;
    }
}
