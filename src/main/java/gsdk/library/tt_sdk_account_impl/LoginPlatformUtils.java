/*
 * Turns user type numbers into lowercase platform names and copies the platform sort order into a
 * list the caller can change.
 */
package gsdk.library.tt_sdk_account_impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Names of the login platforms by the account's user type. */
public final class LoginPlatformUtils {
    private LoginPlatformUtils() {
    }

    public static List<LoginType> getLoginTypes(LoginType[] sort) {
        // Copies into an ArrayList, so removing or reordering items leaves the sort array
        // untouched, while Arrays.asList alone would write through to it.
        return new ArrayList<>(Arrays.asList(sort));
    }

    public static int getUserType(LoginPlatform platform) {
        return platform.userType;
    }

    public static String getPlatformNameByUserType(int userType) {
        // Every LoginPlatform type from 5 to 10 has a name here, so 7 gives twitter. Any number
        // not listed, such as 0 or 2, gives an empty string, never null.
        switch (userType) {
            case 1:
                return "guest";
            case 5:
                return "google";
            case 6:
                return "facebook";
            case 7:
                return "twitter";
            case 8:
                return "line";
            case 9:
                return "kakao";
            case 10:
                return "vk";
            case 99:
                return "quote";
            default:
                return "";
        }
    }
}
