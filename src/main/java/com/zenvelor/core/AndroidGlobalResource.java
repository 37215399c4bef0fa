package com.zenvelor.core;

import android.content.Context;

/**
 * Keeps the application context for the engine's parts that have none of their own.
 */
public class AndroidGlobalResource {
    private static Context application;

    public static void registerApplication(Context context) {
        if (context != null) {
            application = context.getApplicationContext();
        }
    }
}
