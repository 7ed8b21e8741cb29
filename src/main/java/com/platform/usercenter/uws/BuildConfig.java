package com.platform.usercenter.uws;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.platform.usercenter.uws";
  public static final String BUILD_TYPE = "release";

  public static final String CORT_APP_ID = "Uws";
  public static final String CORT_BRANCH = "release_8230_scan";
  public static final String CORT_COMMIT_ID = "9b44d4ebea6c7f142b8158370090f87e3f34c71e";
  public static final String CORT_PACKAGE_NAME = "com.platform.usercenter.businesssupport";
  public static final String UWS_VERSION_TAG = "10.0.16.10";
}
