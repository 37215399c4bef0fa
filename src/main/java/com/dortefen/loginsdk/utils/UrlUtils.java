package com.dortefen.loginsdk.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Joins URL paths and reads a URL's host.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** base and path with exactly one slash between them. */
    public static String join(String base, String path) {
        if (TextUtils.isEmpty(path)) {
            return base;
        }
        if (TextUtils.isEmpty(base)) {
            return path;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        return baseSlash || pathSlash ? base + path : base + "/" + path;
    }

    /** Like join, but a full URL given as path is taken as it is. */
    public static String joinUrl(String base, String path) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            return path;
        }
        return join(base, path);
    }

    /** The host of a URL; a bare domain is returned as given. */
    public static String extractDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.contains("://")) {
            int slash = url.indexOf('/');
            return slash < 0 ? url : url.substring(0, slash);
        }
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }
}
