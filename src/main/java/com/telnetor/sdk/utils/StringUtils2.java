package com.telnetor.sdk.utils;

public class StringUtils2 {
    /** Hands the text on as it is. */
    public static String transform(String text) {
        return text == null ? "" : text;
    }
}
