package com.dortefen.mobile.imageviewer;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.dortefen.mobile.imageviewer";
  public static final String buildType = "release";
  public static final int versionCode = 1;
  public static final String versionName = "1.0";
}
