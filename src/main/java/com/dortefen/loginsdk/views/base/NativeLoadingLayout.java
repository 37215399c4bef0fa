/*
 * Covers its area with a translucent white layer and a centred spinner.
 */
package com.dortefen.loginsdk.views.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the login dialog while a login runs.
 */
public class NativeLoadingLayout extends FrameLayout {

    public NativeLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66FFFFFF);
        // Being clickable, the layer consumes taps, so the views beneath can't be pressed while it
        // shows.
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
