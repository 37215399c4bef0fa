/*
 * Shows a red heart image that pulses without end. Construction sets the image, then builds and
 * starts one AnimatorSet that scales and fades the view together. The attach and detach callbacks
 * cancel and restart that same set, so a view holds one set for its whole life.
 */
package com.dortefen.mobile.firmim.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.dortefen.mobile.firmim.R;

/**
 * 加载一张红心图 加动画
 * */

public class HeartImage extends AppCompatImageView {

    private AnimatorSet animatorSet;

    public HeartImage(Context context) {
        super(context);
        init();
    }

    public HeartImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor starts the pulse, and it repeats while the view is attached to a window.
     * It is cancelled on detach and started again on the next attach.
     */
    private void init() {
        setImageResource(R.mipmap.ic_heart_red);
        startPulse();
    }

    private void startPulse() {
        // Each animator runs from 0.7 to 1 and, with REVERSE, back to 0.7, so with the 600 ms set
        // duration one full beat takes 1200 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.7f, 1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.7f, 1f);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.7f, 1f);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setRepeatMode(ObjectAnimator.REVERSE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        // The set duration overrides each child's own duration, and the decelerate interpolator is
        // applied to all three children.
        animatorSet.setDuration(600);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isStarted is false after cancel, which is why a reattached view restarts the pulse; a
        // set still running is left alone.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the infinite animators from running on a view that is no longer on
        // screen.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

}
