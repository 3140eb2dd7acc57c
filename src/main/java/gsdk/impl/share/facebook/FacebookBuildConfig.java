/*
 * Compile-time constants describing this Facebook share module's build: release type, non-debug,
 * version name, package name and region.
 */
package gsdk.impl.share.facebook;

public final class FacebookBuildConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "4.1.0";
    public static final int VERSION_CODE = -1;
    public static final String BUILD_TYPE = "release";

    public static final String PACKAGE_NAME = "com.bytedance.ttgame.module.share.impl.facebook";
    public static final String REGION = "i18n";
}
