/*
 * Build constants for the ad module in this package: a non-debug release build, flavor i18n,
 * version name 4.1.0.
 */
package gsdk.impl.ad.adcolony;

public final class AdColonyBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.module.ad.impl.adcolony";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "4.1.0";
}
