package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (not served here; there is no map service). It keeps
 * the privacy consent and refuses to start without it, as the app's start expects.
 */
public class SDKInitializer {

    private static boolean agreed;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreed = agree;
    }

    public static void initialize(Context context) {
        if (!agreed) {
            throw new IllegalStateException("privacy consent not given");
        }
    }
}
