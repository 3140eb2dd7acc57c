/*
 * Logs a Timber debug line under the given tag, formatting format with args.
 */
package gsdk.impl.asr.DEFAULT;

import timber.log.Timber;

public class TagLogger {
    public static void log(String tag, String format, Object... args) {
        Timber.tag(tag).d(format, args);
    }
}
