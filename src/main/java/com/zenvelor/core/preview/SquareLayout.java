/*
 * Sizes a FrameLayout from its width: onMeasure forces the height to width times ratio, and
 * setRatio changes the ratio and requests a new layout.
 */
package com.zenvelor.core.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height is its width times a ratio (1 by default, a square).
 */
public class SquareLayout extends FrameLayout {
    private float ratio = 1f;

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        // Non-positive ratios are ignored; an unchanged ratio skips the relayout.
        if (ratio > 0 && ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // A width of 1080 at ratio 0.75 gives 810; the cast drops any fraction.
        int height = (int) (width * ratio);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
