/*
 * Integer constants for presence states, plus a mapper from a code to its name for log output.
 */
package com.dortefen.mobile.imlib.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于判断用户是否在线.
 */

public class LineStatus {
    public static final int UNKNOWN = -1;
    public static final int ONLINE = 0;
    public static final int OFFLINE = 1;
    public static final int LOGOUT = 2;
    public static final int BUSY = 3;
    public static final int CONNECTING = 10;

    /**
     * Status is only a source-retention marker for int parameters and is dropped at compile time,
     * so it does not limit which ints callers pass.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status{}

    public static String getMsg(@Status int status) {
        switch (status) {
            case OFFLINE:
                return "OFFLINE";
            case LOGOUT:
                return "LOGOUT";
            case BUSY:
                return "BUSY";
            case ONLINE:
                return "ONLINE";
            case CONNECTING:
                return "CONNECTING";
            // UNKNOWN (-1) and any code not listed, for example 5, both map to "UNKNOWN".
            default:
                return "UNKNOWN";
        }
    }
}
