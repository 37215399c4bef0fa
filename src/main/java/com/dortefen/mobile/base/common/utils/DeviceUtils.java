/*
 * Builds device description strings from Build fields and hides the soft keyboard of an activity's
 * focused view.
 */
package com.dortefen.mobile.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device model and keyboard helpers.
 */
public class DeviceUtils {

    public static String getClientModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPassportUserAgent() {
        // Formatted as Android/ and the release, then maker and model in brackets.
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        View view = activity == null ? null : activity.getCurrentFocus();
        // Nothing happens for a null activity or when no view has focus, since the window token
        // comes from the focused view.
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
