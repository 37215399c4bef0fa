/*
 * Screen size (handed on to DisplayUtil) and navigation-bar control on the decor view of an
 * Activity. The bar methods do nothing when the context is not an Activity.
 */
package com.dortefen.mobile.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Screen size, and showing or hiding the navigation bar of an activity.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtil.getScreenHeight(context);
    }

    public static void hideNavigationBar(Context context) {
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe show the bar for a moment, after which it hides again
            // without an app callback. Setting these flags replaces any other system UI flags
            // already on the view.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void showNavigationBar(Context context) {
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI flag on the decor
            // view, not only the hide flag.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
