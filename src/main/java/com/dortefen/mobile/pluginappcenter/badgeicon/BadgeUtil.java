package com.dortefen.mobile.pluginappcenter.badgeicon;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;

/**
 * Unit conversions and theme lookups for the badge views.
 */
class BadgeUtil {

    /**
     * dp to whole pixels, rounded: 10dp at density 3 gives 30.
     */
    static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Pixels to whole sp, rounded, for TextView.setTextSize.
     */
    static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * The resource a theme attribute points to, or 0 when the theme does not set it.
     */
    static int getAttrResourceId(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId;
    }
}
