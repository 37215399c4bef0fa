package com.dortefen.mobile.imlib.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size helpers of the IM layer.
 */
public class PhoneUtil {

    /** dp to pixels on the given context's screen, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
