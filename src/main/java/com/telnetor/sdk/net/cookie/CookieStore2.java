package com.telnetor.sdk.net.cookie;

/** The caller's cookie (from the order), sent with every cashier request. */
public class CookieStore2 {
    private static volatile String cookie;

    public static void setCookie(String value) {
        cookie = value;
    }

    public static String getCookie() {
        return cookie;
    }
}
