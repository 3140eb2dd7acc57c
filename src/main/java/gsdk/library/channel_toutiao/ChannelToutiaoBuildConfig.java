/*
 * Holds compile-time constants that describe this library's build: its package name, a non-debug
 * release build, the i18n flavor and version 4.3.4.
 */
package gsdk.library.channel_toutiao;

public final class ChannelToutiaoBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.channel";
  /**
   * These constants are inlined into the classes that read them, so changing one means recompiling
   * those classes.
   */
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "4.3.4";
}
