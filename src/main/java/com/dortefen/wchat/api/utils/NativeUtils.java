package com.dortefen.wchat.api.utils;

/**
 * Hooks of the native engine that sit outside a client.
 */
public class NativeUtils {
    /**
     * The engine reports its trace points (event id and parameters) to this Define.WmdaTraceCallback.
     */
    public static native void regWmdaTraceCallback(Object callback);
}
