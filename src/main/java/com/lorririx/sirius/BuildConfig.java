package com.lorririx.sirius;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorririx.sirius";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 428;
  public static final String VERSION_NAME = "0.16.428";
}
