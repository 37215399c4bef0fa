package com.dortefen.mobile.widget.utils;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

/**
 * Screen facts the UI kit reads everywhere: bar heights measured once at start, and the current
 * orientation of an activity.
 */
public class UIKitEnvi {
    public static int statusBarHeight;
    public static int navigationBarHeight;

    public static void initialize(Application application) {
        Resources resources = application.getResources();
        statusBarHeight = systemDimen(resources, "status_bar_height");
        navigationBarHeight = systemDimen(resources, "navigation_bar_height");
    }

    private static int systemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
