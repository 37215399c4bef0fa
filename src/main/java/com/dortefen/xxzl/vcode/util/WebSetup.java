package com.dortefen.xxzl.vcode.util;

import android.content.Context;

import com.dortefen.xxzl.vcode.Captcha;

/**
 * Makes the context the captcha views and vendor SDKs are built with known.
 */
public final class WebSetup {

    private WebSetup() {
    }

    public static void init(Context context) {
        Captcha.init(context);
    }
}
