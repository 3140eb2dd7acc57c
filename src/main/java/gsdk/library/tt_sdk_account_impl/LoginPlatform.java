package gsdk.library.tt_sdk_account_impl;

/** A sign-in platform and the account user type it gives. */
public enum LoginPlatform {
    GOOGLE(5), FACEBOOK(6), TWITTER(7), LINE(8), KAKAO(9), VK(10);

    final int userType;

    LoginPlatform(int userType) {
        this.userType = userType;
    }

    public String getPlatformName() {
        return LoginPlatformUtils.getPlatformNameByUserType(userType);
    }
}
