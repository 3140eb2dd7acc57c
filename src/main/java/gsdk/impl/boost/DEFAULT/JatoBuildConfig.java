/*
 * Compile-time constants for a release, non-debug build of the jato library: package name, version
 * code 1004050, version name and Maven coordinate.
 */
package gsdk.impl.boost.DEFAULT;

public final class JatoBuildConfig {
  public static final boolean DEBUG = false;
  @SuppressWarnings("ConstantConditions")
  public static final String PACKAGE_NAME = "com.bytedance.common.jato";
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.bytedance.common.jato";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1004050;
  public static final String VERSION_NAME = "1.0.40-rc.0";
  public static final String MAVEN_COORDINATE = "com.bytedance.frameworks.core:jato";
}
