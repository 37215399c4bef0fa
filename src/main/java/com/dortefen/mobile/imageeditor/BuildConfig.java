package com.dortefen.mobile.imageeditor;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.dortefen.mobile.imageeditor";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2022040710;
  public static final String VERSION_NAME = "5.11.0";
}
