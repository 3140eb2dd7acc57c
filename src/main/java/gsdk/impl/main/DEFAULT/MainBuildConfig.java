/*
 * Fixed build constants: package name, channel, region, version labels, commit id and a debug
 * flag, all compile-time values that javac inlines into callers.
 */
package gsdk.impl.main.DEFAULT;

public final class MainBuildConfig {
    public static final String PACKAGE_NAME = "com.bytedance.ttgame.main";

    public static final String CHANNEL_ID = "XXXX";

    public static final String CHANNEL = "release";

    public static final String REGION = "i18n";

    public static final String VERSION_NAME = "4.5.2";

    public static final String BUILD_VERSION = "release_3.7.0.4";

    public static final String COMMIT_ID = "a35a307";

    public static final boolean IS_DEBUG = false;

    /**
     * Sentinel -1 meaning no error code.
     */
    public static final int ERROR_CODE_NONE = -1;
}
