package com.dortefen.xxzl.utdid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dortefen.xxzl.utdid";
  public static final String BUILD_TYPE = "release";
}
