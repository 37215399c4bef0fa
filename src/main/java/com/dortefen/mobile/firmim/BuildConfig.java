package com.dortefen.mobile.firmim;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dortefen.mismobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "minApi16Mis";
  public static final int VERSION_CODE = 2022082410;
  public static final String VERSION_NAME = "5.11.1";
  public static final String FLAVOR_MIN_API16 = "minApi16";
  public static final String FLAVOR_MIS = "mis";
  public static final boolean ENABLE_FEATURE = true;
  public static final boolean ENABLE_EXTRA_FEATURE = false;
}
