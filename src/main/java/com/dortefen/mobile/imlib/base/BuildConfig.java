package com.dortefen.mobile.imlib.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "com.dortefen.mobile.imlib.base";
  public static final String buildType = "release";
  public static final int versionCode = 1;
  public static final String versionName = "1.0.0";
}
