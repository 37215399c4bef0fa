package com.telnetor.sdk.core.config;

import android.text.TextUtils;

public class SdkKeys {
    /** Set by BaseActivity.initPayUrl. */
    public static String payUrl;

    /**
     * Setting: when set (e.g. "http://127.0.0.1:8080"), requests go to this scheme and host instead
     * of the cashier host named in the request's url; the path is kept.
     */
    public static String cashierHost;

    public static String resolve(String url) {
        if (TextUtils.isEmpty(cashierHost)) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return cashierHost + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
