package com.dortefen.mobile.firmim.common.tools;

import android.content.Context;

import com.dortefen.mobile.imageloader.core.RxRich;

/**
 * Sets up the app's image engine (RxRich over Glide) once privacy consent is given.
 */
public class ImageUtils {

    public static void initImageEngine(Context context) {
        RxRich.initializeRich(context.getApplicationContext());
    }
}
