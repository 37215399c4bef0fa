/*
 * Holds one content view and slides it right under a finger that went down within 20dp of the left
 * edge. onInterceptTouchEvent spots such a drag and takes the gesture once the finger has moved
 * right past the touch slop. onTouchEvent then shifts the content and on release either runs the
 * finisher or snaps back. Listeners hear each step, and nothing happens while disabled or before
 * content is attached.
 */
package com.dortefen.mobile.base.app.support.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a page's content: a drag from the left edge moves the content right, and letting go past
 * a third of the width finishes the page (its activity, or the given callback for fragments).
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    public interface OnSwipeListener {
        void onDragStateChange(int state);

        void onEdgeTouch(int edgeFlag);

        void onDragScrolled(float dragFraction);

        void onPageFinish();
    }

    private final List<OnSwipeListener> mListeners = new ArrayList<>();
    /**
     * 20dp in pixels, e.g. 60px at density 3; a down at or left of this x is an edge touch.
     */
    private final int mEdgeSize;
    private final int mTouchSlop;
    private boolean mEnableGesture = true;
    private boolean mDragging;
    /**
     * Set again on each down, so one gesture's state never carries into the next.
     */
    private boolean mEdgeDown;
    private float mDownX;
    private View mContent;
    private Runnable mFinisher;

    public SwipeBackLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mEdgeSize = (int) (20 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Puts the activity's decor content inside this layout.
     */
    public void attachToActivity(final Activity activity) {
        // Needs the activity's content already set, which is why SwipeBackActivity calls it from
        // onPostCreate; the decor's first child moves into this layout and the layout takes its
        // place.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        // Removed first because a view can have only one parent.
        decor.removeView(content);
        addView(content);
        mContent = content;
        decor.addView(this);
        mFinisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    /**
     * Wraps a fragment's view; a finished swipe runs the finisher.
     */
    public void attachToView(View content, Runnable finisher) {
        addView(content);
        mContent = content;
        mFinisher = finisher;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public void addSwipeListener(OnSwipeListener listener) {
        mListeners.add(listener);
    }

    public void removeSwipeListener(OnSwipeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableGesture || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mEdgeDown = mDownX <= mEdgeSize;
                if (mEdgeDown) {
                    // Listeners run on a copy so one may remove itself during the call.
                    for (OnSwipeListener l : new ArrayList<>(mListeners)) l.onEdgeTouch(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEdgeDown && ev.getX() - mDownX > mTouchSlop) {
                    setDragging(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the remaining events from the children, which receive a cancel.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            if (mEdgeDown && mEnableGesture && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && ev.getX() - mDownX > mTouchSlop) {
                setDragging(true);
            } else {
                // When no child took the down, returning true for an edge down keeps later moves
                // coming here, so the drag can start in this method.
                return mEdgeDown && mEnableGesture;
            }
        }
        // Moving left of the down point keeps the content at 0, not at a negative offset.
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationX(dx);
                // The divisor is at least 1, so a width of 0 before layout does not divide by
                // zero.
                for (OnSwipeListener l : new ArrayList<>(mListeners)) l.onDragScrolled(dx / Math.max(1, getWidth()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                // The mark is a third of the width: at 1080px it is 360, so a release at dx 400
                // finishes and one at 300 snaps back; a cancel always snaps back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    for (OnSwipeListener l : new ArrayList<>(mListeners)) l.onPageFinish();
                    if (mFinisher != null) mFinisher.run();
                } else {
                    mContent.setTranslationX(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setDragging(boolean dragging) {
        mDragging = dragging;
        for (OnSwipeListener l : new ArrayList<>(mListeners)) {
            l.onDragStateChange(dragging ? STATE_DRAGGING : STATE_IDLE);
        }
    }
}
