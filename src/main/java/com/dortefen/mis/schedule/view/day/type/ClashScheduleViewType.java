/*
 * A creation-style schedule block that also reports drags. It reuses the parent type's drawing,
 * handle hit tests and drag math, but its touch handler notifies the OnEventDrageListener. Each
 * MOVE on a handle, or each MOVE past the threshold, calls onDrageStart, so the listener can hear
 * it many times in one gesture. UP or CANCEL calls onDrageFinish once if a handle was pressed or a
 * drag happened, then clears the gesture state.
 */
package com.dortefen.mis.schedule.view.day.type;

import android.content.Context;
import android.view.MotionEvent;

import com.dortefen.mis.schedule.view.day.ScheduleView;
import com.dortefen.mis.schedule.view.day.listener.OnEventDrageListener;

public class ClashScheduleViewType extends CreateScheduleViewType {

    private final String TAG = ClashScheduleViewType.class.getSimpleName();

    public ClashScheduleViewType(Context context) {
        super(context);
        // Only the background fill changes; the border, text and handle paints keep the parent's
        // setup.
        mBackgroundPaint.setColor(0x19FF5319);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, ScheduleView v) {
        int action = event.getAction();

        // The threshold is 15 minutes converted to pixels; it needs a ScheduleView to convert, so
        // it is computed on the first touch.
        if (mMinDragSize == 0) {
            mMinDragSize = v.calculateSizeByTime(15);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mClick++;
                mLastX = event.getX();
                mLastY = event.getY();
                inBottomCircle(event, v);
                inTopCircle(event, v);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLastX == 0 || mLastY == 0) {
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                float distanceY = event.getY() - mLastY;
                if (mTouchBottomCircle) {
                    dragBottomCircle(distanceY, v, event);
                    // Called even when the move was too small to change the time, so start
                    // notifications repeat.
                    dragStart(v);
                } else if (mTouchTopCircle) {
                    dragTopCircle(distanceY, v, event);
                    dragStart(v);
                } else {
                    if (distanceY > mMinDragSize) {
                        dragDown(distanceY, v);
                        dragStart(v);
                        mIsDrag = true;
                        return true;
                    }

                    if (distanceY < -mMinDragSize) {
                        dragUp(-distanceY, v);
                        dragStart(v);
                        mIsDrag = true;
                        return true;
                    }
                }

                return true;
            case MotionEvent.ACTION_UP:
                if (
                        Math.abs(event.getX() - mLastX) < 10
                                && Math.abs(event.getY() - mLastY) < 10
                                && !mIsDrag && mClick > 0) {
                    onclick(v);
                }
            // UP has no break, so the finish notification and the reset follow the tap check.
            case MotionEvent.ACTION_CANCEL:
                // A pressed handle counts here, so onDrageFinish fires even if that handle never
                // moved.
                if (mIsDrag || mTouchBottomCircle || mTouchTopCircle) {
                    dragFinish(v);
                }
                mTouchBottomCircle = false;
                mTouchTopCircle = false;
                mIsDrag = false;
                mLastX = 0;
                mLastY = 0;
                mClick = 0;
                return true;
        }
        return false;
    }

    private void dragStart(ScheduleView scheduleView) {
        // Read once into a local so the null check and the call use the same reference.
        OnEventDrageListener mOnEventDrageListener = this.mOnEventDrageListener;
        if (mOnEventDrageListener != null) {
            mOnEventDrageListener.onDrageStart(scheduleView);
        }
    }

    private void dragFinish(ScheduleView scheduleView) {
        OnEventDrageListener mOnEventDrageListener = this.mOnEventDrageListener;
        if (mOnEventDrageListener != null) {
            mOnEventDrageListener.onDrageFinish(scheduleView);
        }
    }
}
