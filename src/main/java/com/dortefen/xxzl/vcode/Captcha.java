package com.dortefen.xxzl.vcode;

import android.content.Context;

/**
 * The captcha SDK's context, which the vendor captchas are built with.
 */
public final class Captcha {

    private static Context context;

    private Captcha() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
