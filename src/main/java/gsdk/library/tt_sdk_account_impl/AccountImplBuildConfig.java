/*
 * Holds compile-time constants that describe the account implementation library's build, matching
 * the API library's type, flavor and version.
 */
package gsdk.library.tt_sdk_account_impl;

public final class AccountImplBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.module.account.impl";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = -1;
  /**
   * Keep VERSION_NAME in step with the other libraries' values if they are meant to ship together.
   */
  public static final String VERSION_NAME = "4.3.4";
}
