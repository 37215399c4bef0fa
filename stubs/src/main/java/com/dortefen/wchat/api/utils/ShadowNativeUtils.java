package com.dortefen.wchat.api.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native NativeUtils of libwchat: keeps the trace callback the SDK registers.
 */
@Implements(NativeUtils.class)
public class ShadowNativeUtils {
    public static volatile Object traceCallback;

    @Implementation
    protected static void regWmdaTraceCallback(Object callback) {
        traceCallback = callback;
    }
}
