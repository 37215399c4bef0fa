package com.telnetor.sdk.utils;

/**
 * Holds the pieces BaseActivity joins into SdkKeys.payUrl. The original pieces are not part of
 * this source; they are left empty and nothing is decoded.
 */
public class Base64Util {
    public static final String encodedPartC = "";

    public static String reassemble(String part) {
        return part == null ? "" : part;
    }
}
