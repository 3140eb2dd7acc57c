/*
 * Checks that the whole input matches regex, compiling the pattern on every call.
 */
package gsdk.library.tt_sdk_account_impl;

import java.util.regex.Pattern;

public final class StringFormatVerifier {
    private StringFormatVerifier() {
    }

    public static boolean verifyStringFormat(String regex, String input) {
        return Pattern.matches(regex, input);
    }
}
