/*
 * Compile-time constants describing this Instagram share module's build: release type, non-debug,
 * version name, package name and region.
 */
package gsdk.impl.share.instagram;

public final class InstagramBuildConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "4.1.0";
    public static final int VERSION_CODE = -1;
    public static final String BUILD_TYPE = "release";

    public static final String PACKAGE_NAME = "com.bytedance.ttgame.module.share.impl.instagram";
    public static final String REGION = "i18n";
}
