// Stand-in for the Getui SDK (not served), GWS extension: Base64 of UTF-8 text.
package com.igexin.push.extension.distribution.gws.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
