/*
 * Sets the activity window's status bar colour and the contrast of its icons.
 */
package com.telnetor.sdk.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

public class StatusBarUtils {
    /**
     * Colours the status bar; darkText makes its icons dark for a light colour.
     */
    public static void setStatusBar(Activity activity, boolean translucent, boolean darkText, int colorRes) {
        // Translucent gives colour 0, fully transparent; otherwise the colour resource is resolved
        // against the activity.
        activity.getWindow().setStatusBarColor(translucent ? 0 : ContextCompat.getColor(activity, colorRes));
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is changed, so any other visibility flags already set are
        // kept.
        decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
