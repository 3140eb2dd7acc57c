/*
 * Holds compile-time constants that describe the account API library's build: package name,
 * release type, i18n flavor and version 4.3.4.
 */
package gsdk.library.tt_sdk_account_api;

public final class AccountApiBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.module.account.api";
  /**
   * DEBUG is a false constant, so code that branches on it can drop its debug-only path at compile
   * time.
   */
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "4.3.4";
}
