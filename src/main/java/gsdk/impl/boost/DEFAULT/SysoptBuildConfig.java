/*
 * Compile-time constants for a release, non-debug build of the sysopt library in the "noasan"
 * flavor, with its package name, version code 1 and version name 1.0.
 */
package gsdk.impl.boost.DEFAULT;

public final class SysoptBuildConfig {
  public static final boolean DEBUG = false;
  @SuppressWarnings("ConstantConditions")
  public static final String PACKAGE_NAME = "com.bytedance.platform.godzilla.sysopt";
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.bytedance.platform.godzilla.sysopt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "noasan";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
