package com.dortefen.wchat.lib.utils;

import android.content.Context;

/**
 * The application context the SDK works in, set once by init.
 */
public class WChatEnvi {
    public static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
