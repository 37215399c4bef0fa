/*
 * Draws a circular progress ring: a translucent full-circle track with a white arc over it whose
 * sweep follows percent. smoothToPercent animates percent from its current value, redrawing on
 * each frame, and setState switches drawing on or off.
 */
package com.dortefen.mobile.widget.video;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.mobile.widget.guideview.DimenUtil;

/**
 * Ring that fills with the upload progress of a video (percent 0..1). State 1 shows the ring,
 * state 0 draws nothing.
 */
public class ProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float percent;
    /**
     * onDraw tests only for 0, so any other value draws the ring.
     */
    private int state;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = DimenUtil.dp2px(context, 3);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.parseColor("#66FFFFFF"));
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(stroke);
        bar.setColor(Color.WHITE);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /** Animates the ring to the percent, clamped to 0..1; the listener hears the animation. */
    public void smoothToPercent(float target, Animator.AnimatorListener listener) {
        // Cancelling first leaves only one animation writing percent, and the new one starts from
        // wherever the old one stopped, so the ring does not jump.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(percent, Math.max(0f, Math.min(1f, target)));
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            percent = (float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 0) {
            return;
        }
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view bounds.
        float inset = track.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, track);
        // The bar starts at -90 degrees, the top, and sweeps clockwise: percent 0.25 gives 90
        // degrees, ending at the right side.
        canvas.drawArc(oval, -90, 360 * percent, false, bar);
    }
}
