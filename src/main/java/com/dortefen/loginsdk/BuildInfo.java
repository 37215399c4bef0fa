/*
 * Fixed build constants for the login SDK: its application id, build time and type, debug flag,
 * and version code and name.
 */
package com.dortefen.loginsdk;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.dortefen.loginsdk";
    public static final String BUILD_TIME = "2022-05-19 10:20";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.5.3.0";
}
