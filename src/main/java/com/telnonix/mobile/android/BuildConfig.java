package com.telnonix.mobile.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.telnonix.cbagroup.mobile.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cba";
  public static final int VERSION_CODE = 7148;
  public static final String VERSION_NAME = "1.3.4";
}
