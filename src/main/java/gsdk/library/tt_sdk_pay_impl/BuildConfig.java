package gsdk.library.tt_sdk_pay_impl;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.bytedance.ttgame.module.pay.impl";
  public static final String BUILD_TYPE = "release";
  public static final String REGION = "i18n";
  public static final int INVALID_VALUE = -1;
  public static final String VERSION_NAME = "4.2.8";
}
