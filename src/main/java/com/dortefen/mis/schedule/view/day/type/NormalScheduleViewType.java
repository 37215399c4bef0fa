/*
 * Gives an ordinary schedule event long-press drag resizing, but only when the current owner
 * matches the event owner and the user's book role is 1 or 2. After a long click, vertical moves
 * larger than 15 minutes' worth of pixels call dragDown or dragUp, measured from an anchor taken
 * on the first move. Drag start and finish are reported to the listener through a Handler, so the
 * listener runs after the current touch event has returned. All other touches go to the
 * superclass. The colors stay the same whether or not the event has expired.
 */
package com.dortefen.mis.schedule.view.day.type;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dortefen.mis.schedule.view.day.ScheduleEvent;
import com.dortefen.mis.schedule.view.day.ScheduleView;
import com.dortefen.mis.schedule.view.day.listener.OnEventDrageListener;

public class NormalScheduleViewType extends DragedScheduleViewType {

    private static final String TAG = "NormalScheduleViewType";

    private static final int MESSAGE_WHAT_DRAGE_START_EVENT = 1001;
    private static final int MESSAGE_WHAT_DRAGE_FINISH_EVENT = 1002;

    NormalScheduleViewType(Context context) {
        super(context);
    }

    /**
     * Built with a callback only, so it posts to the looper of the thread that creates this
     * object. Returning true marks every message as handled here.
     */
    private final Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case MESSAGE_WHAT_DRAGE_START_EVENT:
                onDrageStart();
                break;
            case MESSAGE_WHAT_DRAGE_FINISH_EVENT:
                onDrageFinish();
                break;
        }
        return true;
    });

    /**
     * Dragging is refused when no view or event is bound.
     */
    private boolean isDraggable() {
        if (mView != null && mView.getEvent() != null) {
            ScheduleEvent event = mView.getEvent();
            return TextUtils.equals(event.getCurrentOwnerId(), event.getOwnerId()) &&
                    (event.getCurrentUserBookRole() == 2 || event.getCurrentUserBookRole() == 1);
        }
        return false;
    }

    private void onDrageFinish() {
        mIsDrag = false;
        OnEventDrageListener listener = mOnEventDrageListener;
        if (listener != null) {
            listener.onDrageFinish(mView);
        }
    }

    private void onDrageStart() {
        mIsDrag = true;
        OnEventDrageListener listener = mOnEventDrageListener;
        if (listener != null) {
            listener.onDrageStart(mView);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, ScheduleView view) {
        String message = "dispatchTouchEvent: " + event.getAction();
        // While a long click is active, this stops the parent from intercepting the move events,
        // so a scrolling container cannot take over the drag. It always returns true.
        if (isLongClick()) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, ScheduleView view) {
        String message = "onTouchEvent: " + event.getAction();
        if (!isDraggable()) {
            return super.onTouchEvent(event, view);
        }
        int action = event.getAction();
        // The threshold is computed on first use, as the pixel height of 15 minutes.
        if (mMinDragSize == 0) {
            mMinDragSize = view.calculateSizeByTime(15);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return super.onTouchEvent(event, view);
            case MotionEvent.ACTION_MOVE:
                if (isLongClick()) {
                    // If either coordinate is 0, both are treated as unset and the anchor is taken
                    // again from this event.
                    if (mLastX == 0 || mLastY == 0) {
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }
                    float yDist = event.getY() - mLastY;
                    if (yDist > mMinDragSize) {
                        dragDown(yDist, view);
                        // mIsDrag only becomes true when the queued message runs, so the
                        // listener's start callback comes after this event.
                        if (!mIsDrag) {
                            mHandler.sendEmptyMessage(MESSAGE_WHAT_DRAGE_START_EVENT);
                        }
                    } else if (yDist < -mMinDragSize) {
                        dragUp(-yDist, view);
                        if (!mIsDrag) {
                            mHandler.sendEmptyMessage(MESSAGE_WHAT_DRAGE_START_EVENT);
                        }
                    }
                    return true;
                }
                return super.onTouchEvent(event, view);
            case MotionEvent.ACTION_UP:
                // If no drag took place, the release is an ordinary touch and goes to the
                // superclass unchanged.
                if (!mIsDrag) {
                    return super.onTouchEvent(event, view);
                }
                mHandler.sendEmptyMessage(MESSAGE_WHAT_DRAGE_FINISH_EVENT);
                // fall through: reset drag state as for cancel
            case MotionEvent.ACTION_CANCEL:
                mLastX = 0;
                mLastY = 0;
                mIsDrag = false;
                break;
            // Any other action value, such as a secondary-pointer action (which getAction does not
            // mask), is consumed as false without reaching the superclass.
            default:
                return false;
        }

        return super.onTouchEvent(event, view);
    }

    /**
     * Redraws the view only; no paint is changed.
     */
    @Override
    protected void resetColor() {
        View view = mView;
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    protected void setDefaultColor() {
        mBackgroundPaint.setColor(Color.parseColor("#FF5319"));
        mLinePaint.setColor(Color.parseColor("#FFFF5319"));
        mTextPaint.setColor(Color.parseColor("#FF222223"));
        // setFlags(0) also clears flags such as strike-through and anti-aliasing, so anti-aliasing
        // has to be turned back on afterwards.
        mTextPaint.setFlags(0);
        mTextPaint.setAntiAlias(true);
    }

    @Override
    protected void setExpiredColor() {
        mBackgroundPaint.setColor(Color.parseColor("#FF5319"));
        mLinePaint.setColor(Color.parseColor("#FFFF5319"));
        mTextPaint.setColor(Color.parseColor("#FF222223"));
    }

    @NonNull
    @Override
    public String toString() {
        return "NormalScheduleViewType";
    }
}
