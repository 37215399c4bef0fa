/*
 * Clears session cookies only when the host of the given URL is in a fixed comma-separated
 * whitelist; an empty or unlisted host leaves cookies untouched.
 */
package com.dortefen.mobile.plugin.weblib.utils;

import android.text.TextUtils;

public class CookieUtil {
    /**
     * The leading and trailing commas let the first and last entries match as ",host,", and a
     * subdomain of a listed host does not match.
     */
    private static final String DEFAULT_WHITE_LIST = ",svc-a.example," +
            "svc-b.example," +
            "svc-c.example," +
            "svc-d.example," +
            "svc-e.example," +
            "svc-f.example," +
            "svc-g.example," +
            "svc-h.example," +
            "svc-i.example," +
            "svc-j.example,";

    public static void clearSessionCookieWithHost(String url) {
        String host = utils.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // entries are comma-delimited, so match the whole host
        boolean inWhiteList = DEFAULT_WHITE_LIST.contains("," + host + ",");
        if (inWhiteList) {
            utils.clearSessionCookies();
        }
    }
}
