/*
 * Build constants for the account module: a non-debug release build, flavor i18n, with version
 * name 4.3.4.
 */
package gsdk.impl.account.DEFAULT;

public final class AccountBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.account";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "4.3.4";
}
