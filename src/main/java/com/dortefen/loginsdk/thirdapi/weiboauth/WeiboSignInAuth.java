package com.dortefen.loginsdk.thirdapi.weiboauth;

import com.dortefen.loginsdk.data.AppConfig2;

/**
 * Weibo sign-in. No Weibo SDK is linked into the app, so preparing it only finds out whether the
 * Weibo app is on the device; sign-in is offered only then.
 */
public final class WeiboSignInAuth {

    private static volatile boolean available;

    private WeiboSignInAuth() {
    }

    public static void prepareWeiboSdk() {
        try {
            available = AppConfig2.context != null
                    && AppConfig2.context.getPackageManager().getPackageInfo("com.sina.weibo", 0) != null;
        } catch (Exception e) {
            available = false;
        }
    }

    public static boolean isAvailable() {
        return available;
    }
}
