/*
 * Stand-in for the platform sign-in SDKs (Google, Facebook, Twitter, LINE, Kakao, VK): the
 * device's account on each platform signs in at once; its access token names that account, which
 * the account server stand-in takes as the platform user.
 */
package signin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformSignIn {
    public static final Set<String> SIGNED_IN = ConcurrentHashMap.newKeySet();

    private PlatformSignIn() {
    }

    public static String signIn(String platform) {
        SIGNED_IN.add(platform);
        return platform + ":device-account";
    }

    public static void signOut(String platform) {
        SIGNED_IN.remove(platform);
    }
}
