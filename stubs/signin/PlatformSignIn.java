/*
 * Stand-in for the platform sign-in SDKs (Google, Facebook, Twitter, LINE, Kakao, VK): the
 * device's account on each platform signs in at once; its access token names that account, which
 * the account server stand-in takes as the platform user.
 */
package signin;

public final class PlatformSignIn {
    private PlatformSignIn() {
    }

    public static String signIn(String platform) {
        return platform + ":device-account";
    }

    public static void signOut(String platform) {
    }
}
