/*
 * Lays out a single day's schedule as a fixed-height vertical timeline inside a ScrollView,
 * placing one ScheduleView child per event by converting start minutes to pixels. Events live in
 * mScheduleEvents; any change sorts the list, rebuilds every child view and calls invalidate,
 * which clears isCalculated so the next onMeasure recomputes side-by-side columns for overlapping
 * events. A long press or a short tap on empty space posts a handler message that adds a temporary
 * "create" view one hour long. Dragging an existing view replaces its event with an edited clone,
 * reports it to the update listener, and keeps the clone and the original so the change can be
 * re-keyed or reverted later.
 */
package com.dortefen.mis.schedule.view.day;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.dortefen.mis.schedule.ui.main.day.BaseDayScheduleFragment;
import com.dortefen.mis.schedule.util.SafeColor;
import com.dortefen.mis.schedule.util.ScheduleModelTranslator;
import com.dortefen.mis.schedule.util.ScheduleTimeUtils;
import com.dortefen.mis.schedule.view.common.ScheduleConverter;
import com.dortefen.mis.schedule.view.common.ScheduleTimeLine;
import com.dortefen.mis.schedule.view.day.listener.OnCalculatePositionListener;
import com.dortefen.mis.schedule.view.day.listener.OnClickEventListener;
import com.dortefen.mis.schedule.view.day.listener.OnEventDrageListener;
import com.dortefen.mis.schedule.view.day.listener.OnLongClickEventListener;
import com.dortefen.mis.schedule.view.day.listener.OnUpdateEventListener;
import com.dortefen.mobile.base.common.utils.Log4Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ScheduleLayout extends ViewGroup implements OnEventDrageListener, OnLongClickEventListener, OnCalculatePositionListener {

    /**
     * Handler message code for the delayed or immediate creation of a temporary create view.
     */
    private static final int MESSAGE_WHAT_CREATE_EVENT = 200;

    public static final int MAX_MINUTE = 1440;
    private static final String TAG = ScheduleLayout.class.getSimpleName();

    protected final ScheduleTimeLine mTimeLine;
    protected final ScheduleConverter mConverter;
    /**
     * Fixed content height in pixels, so each hour is 3600 / 24 = 150 px before the time-line
     * margins are subtracted.
     */
    public static final int MAX_LAYOUT_HEIGHT = 3600;
    /**
     * Regular (non-create) child views in child order, which follows the sorted event list;
     * rebuilt in onMeasure and used for overlap and column calculation.
     */
    private final ArrayList<ScheduleView> mMeasureChildren = new ArrayList<>();

    private final List<ScheduleEvent> mScheduleEvents = new ArrayList<>();
    /**
     * Set from onMeasure when a child reports isCreateScheduleView, or from drawScrollTime;
     * non-null means a create view is showing, which changes how touches are handled.
     */
    private ScheduleView mCreateScheduleView;
    protected int mTimeLineTextWidth;
    protected int mTimeLineMarginTop;
    protected boolean mIsToday = true;
    private int mLayoutHeight;
    /**
     * Guards the expensive column calculation in onMeasure so it runs once per invalidate.
     */
    private boolean isCalculated = false;
    protected final int mCreateMargin;
    /**
     * Set to true only when the create message is handled; if it is still false on ACTION_UP, any
     * create view is removed.
     */
    private boolean mCreateFlag;
    private float mLastX;
    private float mLastY;
    private final Handler mHandler;
    private Context context;

    private ScheduleEvent mDragEvent;
    /**
     * The event as it was before the current drag, removed after the update and re-added by
     * reverseEvent.
     */
    private ScheduleEvent mLastDragEvent;
    /**
     * The clone added by the last drag update; it is the target of updateScheduleId and
     * reverseEvent.
     */
    private ScheduleEvent mLastCreateScheduleEvent;
    private boolean isScrollNinePoint = false;

    protected OnClickEventListener mOnClickEventListener;
    private OnUpdateEventListener mOnUpdateEventListener;
    private BaseDayScheduleFragment baseDayScheduleFragment;

    public ScheduleLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public ScheduleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mTimeLine = new ScheduleTimeLine();
        mTimeLineTextWidth = mTimeLine.getTimeLineTextWidth();
        mTimeLineMarginTop = mTimeLine.getLineMarginTop();
        mConverter = new ScheduleConverter();
        mCreateMargin = dp2px(context, 10);
        setWillNotDraw(false);
        // Runs on the thread that built the view. arg1 and arg2 carry the touch x and y. When the
        // event comes from ScheduleScrollView, y is relative to the scroll view, so adding its
        // scrollY converts it to layout content coordinates.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MESSAGE_WHAT_CREATE_EVENT) {
                    mCreateFlag = true;
                    ScrollView parent = (ScrollView) getParent();
                    int top = parent.getScrollY();
                    addCreateEvent(msg.arg2 + top);
                }
                return true;
            }
        });
    }

    /**
     * Converts dp to pixels and rounds to the nearest integer, e.g. 10 dp at density 3 gives 30.5,
     * which becomes 30.
     */
    int dp2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }

    private void drawTimeLine(Canvas canvas) {
        mTimeLine.onDraw(canvas, getMeasuredWidth(), getMeasuredHeight());
        mTimeLine.onDrawScrollTime(canvas, mCreateScheduleView);
        // Scrolls to 09:00 only on the first draw, when mLayoutHeight has already been set by
        // onMeasure.
        if (isScrollNinePoint == false) {
            isScrollNinePoint = true;
            scrollNinePoint();
        }
    }

    private void scrollNinePoint() {
        ScrollView parent = (ScrollView) getParent();
        // With the fixed 3600 px height this is 150 * 9 = 1350 px.
        int top2 = (mLayoutHeight / 24) * 9;
        parent.smoothScrollBy(0, top2);
    }

    private void scrollTimeLine(int y) {
        ScrollView parent = (ScrollView) getParent();
        int hourHeight = mLayoutHeight / 24;
        int targetHour = 0;
        int hourTop = 0;
        for (int hour = 0; hour < 24; hour++) {
            if (y > hourTop) {
                hourTop = hourHeight * hour;
            } else {
                targetHour = hour - 1;
            }
        }
        parent.smoothScrollBy(0, (mLayoutHeight / 24) * targetHour);
    }

    /**
     * Builds a one-hour CREATE event starting at the minute under y. It does not set
     * mCreateScheduleView; onMeasure picks the new child up through isCreateScheduleView.
     */
    private boolean addCreateEvent(float y) {
        if (mCreateScheduleView != null) return false;
        int centerHour = mConverter.calculateStartTimeByY(y);
        // 1380 is 23:00, so the one-hour event ends at 1440 (MAX_MINUTE) at most; e.g. a tap
        // mapping to 1400 starts the event at 1380.
        if (centerHour > 1380) {
            centerHour = 1380;
        }
        int hour1 = centerHour;
        int hour2 = hour1 + 60;
        ScheduleEvent event = new ScheduleEvent(hour1, hour2);

        event.setType(ScheduleEventType.CREATE);
        event.setContent("再次点击新建日程");

        ScheduleView scheduleView = new ScheduleView(getContext());
        scheduleView.setOnClickEventListener(mOnClickEventListener);


        scheduleView.bindEvent(event);
        scheduleView.setTimeLineMarginTop(mTimeLineMarginTop);

        addView(scheduleView);
        invalidate();
        return true;
    }

    /**
     * 增加事件
     */
    public void addEvent(@Nullable ScheduleEvent event) {
        if (event == null) return;
        // Any pending create view is dropped first because reInvalidate rebuilds all children from
        // mScheduleEvents only.
        removeCreateEvent();
        mScheduleEvents.add(event);
        reInvalidate();
    }

    public void removeCreateEvent() {
        if (mCreateScheduleView == null) return;
        removeView(mCreateScheduleView);
        mCreateScheduleView = null;
    }

    /**
     * 添加多个日程
     */
    public void addEvents(List<ScheduleEvent> events) {
        if (events == null || events.size() == 0) return;
        removeCreateEvent();
        mScheduleEvents.addAll(events);
        reInvalidate();
    }

    /**
     * 判断是否有 schedule View 数据
     */
    public boolean hasEvents() {
        return mScheduleEvents.size() > 0;
    }

    public void setBaseDayScheduleFragmentListener(@NotNull BaseDayScheduleFragment baseDayScheduleFragment) {
        this.baseDayScheduleFragment = baseDayScheduleFragment;
    }

    public void setOnClickEventListener(@NotNull OnClickEventListener listener) {
        mOnClickEventListener = listener;
    }

    public void setOnUpdateEventListener(@NotNull OnUpdateEventListener listener) {
        mOnUpdateEventListener = listener;
    }

    /**
     * 测量所有普通日程
     */
    private void measureChildrenSchedule(int parentWidth) {
        for (int i = 0; i < mMeasureChildren.size(); i++) {
            ScheduleView child = mMeasureChildren.get(i);
            // Despite its name, this value is a pixel height, not a MeasureSpec.
            int childHeightMeasureSpec = getChildHeight(child);
            int height = MeasureSpec.makeMeasureSpec(childHeightMeasureSpec, MeasureSpec.EXACTLY);
            int width = MeasureSpec.makeMeasureSpec(child.getMeasureWidth(parentWidth), MeasureSpec.EXACTLY);
            child.measure(width, height);
        }
    }

    /**
     * 测量新增日程，高度额外增加 mCreateMargin
     */
    private void measureCreateSchedule(int parentWidth) {
        ScheduleView child = mCreateScheduleView;
        if (child == null) return;
        int childHeightMeasureSpec = getChildHeight(child);
        // The create view gets mCreateMargin of extra height; onLayout shifts it up by half of
        // that so the margin is split above and below its time range.
        int height = MeasureSpec.makeMeasureSpec(childHeightMeasureSpec + mCreateMargin, MeasureSpec.EXACTLY);
        int width = MeasureSpec.makeMeasureSpec(child.getMeasureWidth(parentWidth), MeasureSpec.EXACTLY);
        child.measure(width, height);
    }

    private int getChildHeight(ScheduleView child) {
        int minutes = child.getDuration();
        // Short events are drawn as at least 30 minutes tall, e.g. a 10-minute event takes 30
        // minutes' worth of pixels.
        if (minutes < 30) minutes = 30;
        return calculatePositionByTime(minutes);
    }


    /**
     * Compares the new child with every earlier view up to the first one that starts after the
     * child ends. A view with the same start gains one more column, and the child takes that
     * column count and its next column index. A view that started earlier and still covers the
     * child's start pushes it right by a padding level when that view is in column 0, and triggers
     * a column-count update when that view is split. The child is appended last so later children
     * see it.
     */
    private void calculateChild(ScheduleView child) {
        for (int i = 0; i < mMeasureChildren.size(); i++) {
            ScheduleView schedule = mMeasureChildren.get(i);
            int scheduleStartTime = schedule.getStartTime();
            int scheduleEndTime = schedule.getEndTime();
            if (scheduleStartTime == child.getStartTime()) {
                schedule.addSplitNumber();
                child.setSplitNumber(schedule.getSplitNumber());
                child.addSplitIndex(schedule.getSplitIndex());
            } else {
                if (scheduleStartTime < child.getStartTime() && scheduleEndTime > child.getStartTime()) {
                    if (schedule.getSplitIndex() == 0) {
                        child.addPaddingLevel();
                    }
                    if (schedule.getSplitNumber() > 1) {
                        updateChildSplit(child, i);
                    }
                }
                // mMeasureChildren 按开始时间排序，遇到开始时间晚于 child 结束时间的日程即可结束
                if (scheduleStartTime > child.getEndTime()) {
                    break;
                }
            }
        }
        mMeasureChildren.add(child);
    }

    /**
     * 如果 child 与 index 之后的冲突日程分栏数量不同，则更新
     */
    private void updateChildSplit(ScheduleView child, int index) {
        ScheduleView next;
        for (int i = index + 1; i < mMeasureChildren.size(); i++) {
            next = mMeasureChildren.get(i);
            if (child.getStartTime() > next.getStartTime() && child.getStartTime() < next.getEndTime()) {
                if (next.getSplitIndex() > 0) {
                    child.setSplitNumber(next.getSplitNumber());
                    break;
                }
            } else if (next.getStartTime() > child.getEndTime()) {
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always MAX_LAYOUT_HEIGHT, whatever the parent's height spec, so the parent
        // ScrollView has fixed content to scroll.
        int desiredHeight = MAX_LAYOUT_HEIGHT;
        int maxHeight = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), maxHeight);
        // The children are measured only once after each invalidate. Later measure passes reuse
        // their previous measured sizes.
        if (isCalculated) return;
        isCalculated = true;
        final int height = MeasureSpec.getSize(maxHeight);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        mLayoutHeight = height;
        // The converter maps minutes onto the height between the top and bottom time-line margins.
        mConverter.setLayoutHeight(height - mTimeLineMarginTop * 2);
        int childCount = getChildCount();
        mMeasureChildren.clear();
        for (int i = 0; i < childCount; i++) {
            ScheduleView child = (ScheduleView) getChildAt(i);
            if (child.isCreateScheduleView()) {
                mCreateScheduleView = child;
            } else {
                // The first regular child has nothing to overlap, so it skips calculateChild.
                if (mMeasureChildren.size() == 0) {
                    mMeasureChildren.add(child);
                } else {
                    calculateChild(child);
                }
            }
        }
        // The 25 px are taken off the width together with the time-line text column before the
        // space is split into columns.
        measureChildrenSchedule(width - mTimeLineTextWidth - 25);
        measureCreateSchedule(width - mTimeLineTextWidth - 25);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ScheduleView child = (ScheduleView) getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // The column index times the column width shifts overlapping events side by side, to
            // the right of the time-line text.
            final int childLeft = child.getSplitIndex() * childWidth + child.getPaddingLeftSize() + mTimeLineTextWidth;
            int childTop = calculatePositionByTime(child.getStartTime()) + mTimeLineMarginTop;
            if (child.isCreateScheduleView()) { // 新建日程视图上移半个 mCreateMargin
                childTop -= (mCreateMargin >> 1);
            }
            int childRight = childLeft + childWidth;
            int childBottom = childTop + childHeight;
            Log4Utils.d("ScheduleViewLayout", "left: " + childLeft + " top: " + childTop + " right:" + childRight + " bottom:" + childBottom);
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View view, long drawingTime) {
        // The now-time line is drawn after each child so it stays on top of the event views.
        boolean more = super.drawChild(canvas, view, drawingTime);
        drawNowTime(canvas);
        return more;
    }

    protected void drawNowTime(Canvas canvas) {
        if (mIsToday) {
            mTimeLine.onDrawNowTime(canvas, this, getMeasuredWidth());
        }
    }

    public void drawScrollTime(ScheduleView createScheduleView) {
        mCreateScheduleView = createScheduleView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTimeLine(canvas);
        // drawChild is not called when there are no children, so the now-time line is drawn here
        // instead.
        if (getChildCount() == 0) {
            drawNowTime(canvas);
        }
    }

    @Override
    public int calculatePositionByTime(int minutes) {
        return mConverter.calculatePositionByTime(minutes);
    }

    int calculateTimeByPosition(float y) {
        return mConverter.calculateTimeByPosition(y);
    }


    public boolean haveCreateEvent() {
        return mCreateScheduleView != null;
    }


    @Override
    public void onLongClick(ScheduleView scheduleView) {
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Flow: on ACTION_DOWN a long-press message is posted with a 500 ms delay. ACTION_MOVE
        // cancels it. On ACTION_UP a near-still tap posts it again with no delay. Because that
        // message is handled only after this method returns, mCreateFlag is still false on the
        // same ACTION_UP, so a tap removes an existing create view and otherwise creates one,
        // while a long press keeps the view it created.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCreateFlag = false;
                mLastX = event.getX();
                mLastY = event.getY();
                if (haveCreateEvent()) {
                    // 已有新建日程时直接消费事件
                    return true;
                }
                // Drops any earlier pending create message so only one is waiting.
                mHandler.removeMessages(MESSAGE_WHAT_CREATE_EVENT);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MESSAGE_WHAT_CREATE_EVENT, (int) event.getX(), (int) event.getY()), 500);
                break;
            case MotionEvent.ACTION_MOVE:
                mHandler.removeMessages(MESSAGE_WHAT_CREATE_EVENT);
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeMessages(MESSAGE_WHAT_CREATE_EVENT);
                // Movement under 5 px on both axes counts as a tap.
                if (Math.abs(event.getX() - mLastX) < 5 && Math.abs(event.getY() - mLastY) < 5) {

                    if (!haveCreateEvent()) {
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, MESSAGE_WHAT_CREATE_EVENT, (int) event.getX(), (int) event.getY()), 0);
                    }
                }

                if (!mCreateFlag) {
                    removeCreateEvent();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void onTouchCreateViewEvent(MotionEvent event) {
        if (haveCreateEvent()) {
            mCreateScheduleView.onTouchEvent(event);
        }
    }

    @Override
    public void invalidate() {
        // Clearing the flag makes the next onMeasure recompute columns; the split and padding
        // state of each child is reset first so it does not build up.
        isCalculated = false;
        for (int i = 0; i < mMeasureChildren.size(); i++) {
            ScheduleView child = mMeasureChildren.get(i);
            child.clear();
        }
        super.invalidate();
    }

    private void reInvalidate() {
        sortEvents();
        // Every child is rebuilt from the sorted event list, which also drops any create view.
        removeAllViews();
        addDayViews();
        invalidate();
    }

    private void addDayViews() {
        for (int i = 0; i < mScheduleEvents.size(); i++) {
            ScheduleEvent event = mScheduleEvents.get(i);
            ScheduleView scheduleView = new ScheduleView(getContext());
            scheduleView.setOnLongClickEventListener(this);
            scheduleView.setOnClickEventListener(mOnClickEventListener);
            scheduleView.setOnEventDragedListener(this);

            scheduleView.bindEvent(event);
            scheduleView.setEvent(event);
            scheduleView.setTimeLineMarginTop(mTimeLineMarginTop);

            // Only the NORMAL and PENDING types get a color parsed from the event.
            if (event.getType() == ScheduleEventType.NORMAL || event.getType() == ScheduleEventType.PENDING) {
                // 仅日程和待办设置颜色
                scheduleView.setColor(SafeColor.parseColor(event.color));
            }

            addView(scheduleView);
        }
    }

    /***
     * 开始拖拽事件
     * @param scheduleView
     */
    @Override
    public void onDrageStart(ScheduleView scheduleView) {
        mLastDragEvent = scheduleView.getEvent();
        mCreateFlag = false;
        removeCreateEvent();
    }

    /***
     *结束拖拽事件
     * @param scheduleView
     */
    @Override
    public void onDrageFinish(ScheduleView scheduleView) {
        if (scheduleView != null) {
            // The view's current, dragged position is turned into an event. Non-repeating events
            // are saved right away. Repeating ones ask through the fragment's dialog whether to
            // change all occurrences or only this one, and cancel rebuilds the views from the
            // unchanged list so the view returns to its place.
            mDragEvent = scheduleView.toEvent();
            if (!scheduleView.isRepeatEvent()) {
                updateDragView(ScheduleTimeUtils.NORMAL_SCHEDULE);
            } else {
                if (baseDayScheduleFragment != null) {
                    baseDayScheduleFragment.showScheduleChangeDialog(context, new BaseDayScheduleFragment.OnScheduleDragBottomSheetClickListener() {
                        @Override
                        public void onUpdateAll() {
                            updateDragView(ScheduleTimeUtils.ALL_SCHEDULE);
                        }

                        @Override
                        public void onUpdateOne() {
                            updateDragView(ScheduleTimeUtils.THAT_SCHEDULE);
                        }

                        @Override
                        public void onCancel() {
                            reInvalidate();
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds a clone of the dragged event with the given scope, notifies the update listener, then
     * removes the pre-drag event and rebuilds. The clone is kept in mLastCreateScheduleEvent for
     * updateScheduleId and reverseEvent.
     */
    public void updateDragView(int scheduleType) {
        if (mDragEvent != null) {
            ScheduleEvent scheduleEvent = mDragEvent.clone();
            scheduleEvent.setScopeRange(scheduleType);
            mLastCreateScheduleEvent = scheduleEvent;
            mScheduleEvents.add(scheduleEvent);
            if (mOnUpdateEventListener != null) {
                mOnUpdateEventListener.onUpdate(scheduleEvent);
            }
            if (mLastDragEvent != null) {
                mScheduleEvents.remove(mLastDragEvent);
                mDragEvent = null;
            }
            reInvalidate();
        }
    }

    /**
     * Gives the last drag clone a new id and renames the first child view that still has the old
     * id.
     */
    public void updateScheduleId(String scheduleId) {
        if (mLastCreateScheduleEvent != null) {
            String oldEventId = mLastCreateScheduleEvent.getId();
            mLastCreateScheduleEvent.setId(scheduleId);
            for (int i = 0; i < getChildCount(); i++) {
                ScheduleView view = (ScheduleView) getChildAt(i);
                if (TextUtils.equals(view.getScheduleId(), oldEventId)) {
                    view.setScheduleId(scheduleId);
                    break;
                }
            }

        }
    }

    /**
     * Undoes the last drag update by re-adding the original event and removing the clone, each
     * followed by a rebuild.
     */
    public void reverseEvent() {
        if (mLastDragEvent != null) {
            addEvent(mLastDragEvent);
        }
        if (mLastCreateScheduleEvent != null) {
            mScheduleEvents.remove(mLastCreateScheduleEvent);
            mLastCreateScheduleEvent = null;
            reInvalidate();
        }
    }

    public void clearEvents() {
        mScheduleEvents.clear();
        removeAllViews();
    }

    private void sortEvents() {
        ScheduleModelTranslator.sortEvents(mScheduleEvents);
    }

    public void setIsToday(boolean isToday) {
        // Redraws only on a change; the flag decides whether the now-time line is drawn.
        if (isToday == mIsToday) return;
        mIsToday = isToday;
        invalidate();
    }

    public void printEvent() {
        Log4Utils.d(TAG, mScheduleEvents.toString());
    }
}
