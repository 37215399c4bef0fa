package com.dortefen.mobile.imkit.chat.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The square drawn where the user taps the camera preview to focus: it shrinks onto the point,
 * then turns green or red with the focus result and fades.
 */
public class FocusAnimation {

    private static final int SIZE_DP = 72;
    private View focusView;

    /** Shows the square at (x, y) of the preview and runs focus once it has settled on it. */
    public void focusOnRect(int x, int y, Context context, ViewGroup preview, Runnable focus) {
        if (focusView == null || focusView.getParent() != preview) {
            focusView = new View(context);
            preview.addView(focusView);
        }
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        focusView.setLayoutParams(params);
        focusView.setTranslationX(x - size / 2f);
        focusView.setTranslationY(y - size / 2f);
        focusView.setBackground(frame(Color.WHITE));
        focusView.setAlpha(1f);
        focusView.setScaleX(1.4f);
        focusView.setScaleY(1.4f);
        focusView.setVisibility(View.VISIBLE);
        focusView.animate().cancel();
        focusView.animate().scaleX(1f).scaleY(1f).setStartDelay(0).setDuration(200).withEndAction(focus).start();
    }

    /** Colours the square by the result and fades it out. */
    public void focusResultSuccess(boolean success, ViewGroup preview) {
        if (focusView == null || focusView.getParent() != preview) {
            return;
        }
        focusView.setBackground(frame(success ? Color.GREEN : Color.RED));
        focusView.animate().alpha(0f).setStartDelay(300).setDuration(300)
                .withEndAction(() -> focusView.setVisibility(View.GONE)).start();
    }

    private static GradientDrawable frame(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(3, color);
        drawable.setColor(Color.TRANSPARENT);
        return drawable;
    }
}
