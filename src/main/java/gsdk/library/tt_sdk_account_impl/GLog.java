/*
 * Debug logging through Timber under a tag; format and args follow String.format rules.
 */
package gsdk.library.tt_sdk_account_impl;

import timber.log.Timber;

public final class GLog {
    private GLog() {
    }

    public static void d(String tag, String format, Object... args) {
        Timber.tag(tag).d(format, args);
    }
}
