/*
 * True for null or a zero-length string.
 */
package gsdk.library.wrapper_utility;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
