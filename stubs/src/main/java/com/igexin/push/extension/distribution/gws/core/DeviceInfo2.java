// Stand-in for the Getui SDK (not served), GWS extension: the device values the extension sends (gwsC and gwsB come from the
// manifest meta-data GWS_C and GWS_B); the SDK token is made once per process.
package com.igexin.push.extension.distribution.gws.core;

import java.util.UUID;

public class DeviceInfo2 {
    public static String gwsC = "";
    public static String gwsB = "";
    private static String sdkToken;

    public static synchronized String getSdkToken() {
        if (sdkToken == null) {
            sdkToken = UUID.randomUUID().toString();
        }
        return sdkToken;
    }
}
