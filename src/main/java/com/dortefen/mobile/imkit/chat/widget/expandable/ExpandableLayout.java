/*
 * Scales its measured height by an expansion fraction between 0 and 1, so the content shows fully,
 * partly or not at all. setExpanded moves the fraction to 1 or 0, at once or with a ValueAnimator.
 * Each step goes through setExpansion, which stores fraction and state, hides the view at 0, tells
 * the listener and requests layout so onMeasure applies the new fraction. expand, collapse and
 * toggle all route through setExpanded.
 */
package com.dortefen.mobile.imkit.chat.widget.expandable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * A frame that shows its content fully (expanded) or not at all (collapsed), growing or shrinking
 * in between when animated. Listeners hear the fraction shown and the state.
 */
public class ExpandableLayout extends FrameLayout {

    /**
     * States in order of motion; isExpanded treats EXPANDING like EXPANDED.
     */
    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    /** The list position of the item this layout belongs to (set by the chat holders). */
    public int o;

    /**
     * Ranges from 0 (collapsed) to 1 (expanded); it starts at 0, so a new layout measures 0 tall
     * until expanded.
     */
    private float expansion;
    private int state = COLLAPSED;
    /**
     * Animation length in milliseconds, used by the next animated change.
     */
    private int duration = 300;
    private Interpolator interpolator = new LinearInterpolator();
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: content measuring 400 px at expansion 0.25 gives a height of 100 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isExpanded() {
        return state == EXPANDING || state == EXPANDED;
    }

    public int getState() {
        return state;
    }

    public float getExpansion() {
        return expansion;
    }

    public void expand() {
        expand(true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    public void toggle() {
        setExpanded(!isExpanded(), true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        // A call matching the current direction does nothing: expand during EXPANDING keeps the
        // running animation, while collapse during EXPANDING reverses from the current fraction.
        if (expand == isExpanded()) {
            return;
        }
        float target = expand ? 1 : 0;
        if (animator != null) {
            // Stops a running animation before the fraction is set, or before a new animation
            // starts from where the old one stopped.
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            setExpansion(target, expand ? EXPANDED : COLLAPSED);
            return;
        }
        final int moving = expand ? EXPANDING : COLLAPSING;
        final int end = expand ? EXPANDED : COLLAPSED;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            // Reaching the target value switches to the final state; every earlier frame keeps the
            // moving state.
            setExpansion(value, value == target ? end : moving);
        });
        // Set before the first frame so that isExpanded already reports the new direction while
        // the animation runs.
        state = moving;
        animator.start();
    }

    private void setExpansion(float expansion, int state) {
        this.expansion = expansion;
        this.state = state;
        // GONE at 0 so a collapsed layout takes no space.
        setVisibility(expansion == 0 ? GONE : VISIBLE);
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
        // Needed so onMeasure recomputes the height from the new fraction.
        requestLayout();
    }
}
