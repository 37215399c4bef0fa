package com.dortefen.loginsdk.thirdapi.qqauth;

import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;

/**
 * QQ sign-in, injected by the app like WeChat's (same callback shape); offered only then.
 */
public final class QQAuthClient {

    private static IWXAuth impl;

    private QQAuthClient() {
    }

    public static void inject(IWXAuth qqAuth) {
        impl = qqAuth;
    }

    public static IWXAuth get() {
        return impl;
    }

    public static boolean isInject() {
        return impl != null;
    }
}
