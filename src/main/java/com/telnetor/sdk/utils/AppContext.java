package com.telnetor.sdk.utils;

import android.content.Context;

/** The application context the SDK's screens run in, kept while one of them is open. */
public class AppContext {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void release() {
        context = null;
    }

    public static void clear() {
        release();
    }
}
