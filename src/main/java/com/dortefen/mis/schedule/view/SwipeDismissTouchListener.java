/*
 * Holds the down position and a swiping flag between touch events: ACTION_DOWN records the start,
 * ACTION_MOVE turns swiping on once the finger passes the touch slop and then moves the view, and
 * ACTION_UP or ACTION_CANCEL decides between dismissing and snapping back. While not swiping it
 * returns false, so the view's own touch handling still sees the gesture.
 */
package com.dortefen.mis.schedule.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be swiped away: it follows the finger sideways or upwards, and once it has moved past
 * a third of its size it asks the callbacks whether it may go and then tells them it went. A
 * shorter swipe puts it back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;
    private final int slop;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
        this.slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // A downward drag never starts a swipe: with a slop of 8 px, dy of -10 starts it,
                // dy of +30 does not.
                if (Math.abs(dx) > slop || -dy > slop) {
                    swiping = true;
                }
                if (swiping) {
                    // The view moves on one axis at a time, whichever of the sideways and upward
                    // distance is larger.
                    if (Math.abs(dx) > -dy) {
                        view.setTranslationX(dx);
                    } else {
                        view.setTranslationY(dy);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                // For a 300 px wide view the finger must have moved more than 100 px sideways.
                boolean far = Math.abs(dx) > view.getWidth() / 3f || -dy > view.getHeight() / 3f;
                // A cancelled gesture always snaps back; canDismiss is asked only on a far
                // ACTION_UP.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && far && callbacks.canDismiss(token)) {
                    callbacks.onDismiss(view, token);
                } else {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                }
                return true;
            default:
                return false;
        }
    }
}
