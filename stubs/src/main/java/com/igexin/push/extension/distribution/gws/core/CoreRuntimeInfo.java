// Stand-in for the Getui SDK (not served), GWS extension: what the extension knows about the app and device at run time.
package com.igexin.push.extension.distribution.gws.core;

import android.content.Context;

public class CoreRuntimeInfo {
    private static final CoreRuntimeInfo INSTANCE = new CoreRuntimeInfo();
    public static Context appContext;
    public static String clientId;
    public static String appId;
    public static String packageName;
    public static String sdkToken;
    public static String propertiesPath;
    public static String dimConfig;
    public static String deviceId;
    public static String storageKey;

    public static CoreRuntimeInfo getInstance() {
        return INSTANCE;
    }
}
