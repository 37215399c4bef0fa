package com.dortefen.loginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.loginsdk.BuildInfo;

/**
 * Device helpers: the keyboard and the user agent sent to the passport server.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** "clientType" is replaced per request with native or hybrid. */
    public static String getPassportUserAgent() {
        return "PSDK-A/" + BuildInfo.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") clientType";
    }
}
