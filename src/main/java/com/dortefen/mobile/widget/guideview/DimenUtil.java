package com.dortefen.mobile.widget.guideview;

import android.content.Context;

public class DimenUtil {
    /** Rounds to the nearest pixel: 4dp at density 1.5 gives 6. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
