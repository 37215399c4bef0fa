package com.galvavia.antiva;

/**
 * Exposes two native queries from the antiva library, loaded when the class initializes.
 */
public class AntiVaNative {

    public static native String virtualPath();

    public static native int isRunInVa();

    static {
        System.loadLibrary("antiva");
    }
}
