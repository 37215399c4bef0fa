/*
 * Keeps the app bar from moving with nested scrolls once a new touch lands while a touch scroll is
 * still running. onNestedPreScroll sets touchScrolling when the scroll type equals TYPE_TOUCH. The
 * next onInterceptTouchEvent turns that mark into bounceBlocked. While bounceBlocked holds,
 * pre-scroll and scroll callbacks are not passed to AppBarLayout.Behavior. onStopNestedScroll
 * clears both flags, so blocking lasts at most until the current nested scroll ends.
 */
package com.dortefen.mobile.firmim.logic.home.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class NonBounceBehavior extends AppBarLayout.Behavior {


    private boolean touchScrolling;

    private boolean bounceBlocked;

    private static final int TYPE_TOUCH = 1;

    public NonBounceBehavior() {
        super();
    }

    public NonBounceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Reset first so the block reflects only whether a touch scroll was in progress at this
        // intercept.
        bounceBlocked = false;
        if (touchScrolling) {
            bounceBlocked = true;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        if (type == TYPE_TOUCH) {
            // Set before the block check, so the mark is recorded even while forwarding is
            // suppressed.
            touchScrolling = true;
        }
        if (!bounceBlocked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!bounceBlocked) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        touchScrolling = false;
        bounceBlocked = false;
    }
}
