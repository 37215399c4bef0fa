/*
 * Adds vertical drag resizing to a schedule view type. A drag distance in pixels becomes whole
 * 15-minute steps, which are applied to the view's duration. The start is then snapped to a
 * quarter hour, and the view is laid out again at the pixel position for its start time. dragDown
 * and dragUp both run this same check, apply, snap and layout sequence. The protected fields hold
 * the touch state that subclasses keep between events, and the listener receives drag
 * notifications from them.
 */
package com.dortefen.mis.schedule.view.day.type;

import android.content.Context;

import com.dortefen.mis.schedule.view.day.ScheduleView;
import com.dortefen.mis.schedule.view.day.listener.OnEventDrageListener;
import com.dortefen.mobile.base.common.utils.Log4Utils;

public abstract class DragedScheduleViewType extends ScheduleViewType {

    private static final String TAG = DragedScheduleViewType.class.getSimpleName();

    protected OnEventDrageListener mOnEventDrageListener;

    /**
     * Touch anchor for a drag; a value of 0 means no anchor has been taken yet.
     */
    protected float mLastX;
    protected float mLastY;

    protected int mTopCircleX;
    protected int mTopCircleY;
    protected int mBottomCircleX;
    protected int mBottomCircleY;

    /**
     * Half of dp2px(context, 10), rounded down by the integer division.
     */
    protected final int mLayoutMargin;

    protected boolean mIsDrag;
    protected boolean mTouchTopCircle;
    protected boolean mTouchBottomCircle;
    protected int mMinDragSize;

    DragedScheduleViewType(Context context) {
        super(context);
        mLayoutMargin = dp2px(context, 10) / 2;
    }

    /**
     * Rounds by passing a correction to addDuration when the start time is not on a multiple of
     * 15. A remainder above 7 rounds up and anything else rounds down: a start of 68 has remainder
     * 8 and adds 7, while a start of 65 has remainder 5 and adds -5.
     */
    protected void ceilingTime(ScheduleView view) {
        int startTime = view.getStartTime();
        int remainder = startTime % 15;
        if (remainder != 0) {
            view.addDuration(remainder > 7 ? 15 - remainder : -remainder);
        }
    }

    protected void dragDown(float dragDist, ScheduleView view) {
        // The cast truncates, so only whole drag items count: a distance of 95 with an item size
        // of 40 gives 2, which means 30 minutes.
        int compare = (int) (dragDist / view.getDragItemSize());
        //更新增加的时间
        int addedTime = compare * 15;

        // Validity is checked before changing anything, so a step that would be invalid leaves the
        // view untouched. The last log line checks again after the change, so it may differ from
        // this result.
        if (view.isEndTimeValid(addedTime)) {
            view.addDuration(addedTime);
            ceilingTime(view);
            layoutView(view);
        }
        Log4Utils.d(TAG, "滑动距离：" + dragDist);
        Log4Utils.d(TAG, "滑动比例：" + compare + " 增加时间：" + addedTime);
        Log4Utils.d(TAG, "开始时间：" + view.getStartTime() + " 结束时间：" + view.getEndTime());
        Log4Utils.d(TAG, "是否有效：" + view.isEndTimeValid(addedTime));
    }

    protected void dragUp(float dragDist, ScheduleView view) {
        // Callers pass a positive distance; the minutes are subtracted, so the event grows upward.
        int compare = (int) (dragDist / view.getDragItemSize());
        //更新增加的时间
        int addedTime = compare * 15;

        if (view.isStartTimeValid(-addedTime)) {
            view.addDuration(-addedTime);
            ceilingTime(view);
            layoutView(view);
        }
        Log4Utils.d(TAG, "滑动距离：" + dragDist);
        Log4Utils.d(TAG, "滑动比例：" + compare + " 减少时间：" + addedTime);
        Log4Utils.d(TAG, "开始时间：" + view.getStartTime() + " 结束时间：" + view.getEndTime());
        Log4Utils.d(TAG, "是否有效：" + view.isStartTimeValid(-addedTime));
    }

    public int getTimeLineMarginTop(ScheduleView v) {
        if (v != null) {
            return v.getTimeLineMarginTop();
        }
        return 0;
    }

    protected void layoutView(ScheduleView view) {
        // The top is the pixel offset of the start time plus the timeline's top margin. The
        // current height and horizontal bounds are kept, so this moves the view rather than
        // resizing it.
        int top = view.calculateSizeByTime(view.getStartTime()) + getTimeLineMarginTop(view);
        int bottom = top + view.getHeight();
        Log4Utils.d(TAG, "left: " + view.getLeft() + " top: " + top + " right:" + view.getRight() + " bottom:" + bottom);
        view.layout(view.getLeft(), top, view.getRight(), bottom);
    }

    public void setOnEventDragedListener(OnEventDrageListener onEventDragedListener) {
        this.mOnEventDrageListener = onEventDragedListener;
    }
}
