package com.dortefen.mis.flutter.plugin.mis_flutter_plugin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dortefen.mis.flutter.plugin.mis_flutter_plugin";
  public static final String BUILD_TYPE = "release";
}
