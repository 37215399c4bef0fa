package com.dortefen.mobile.firmim.router.utils;

import android.text.TextUtils;

/**
 * Tells links for the app's protocol router (mis:// and meishi://, the schemes MisRouterMatcher
 * takes) from web links.
 */
public class RouterUtil {

    public static boolean isMisRouterProtocol(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("mis://") || url.startsWith("meishi://"));
    }
}
