/*
 * Draws a 24-hour timeline at a fixed 3600 px height, with a horizontal RecyclerView of per-person
 * columns and at most one placeholder ScheduleView (a create prompt or a clash range) held in
 * mCreateScheduleView. A tap or long press posts a handler message whose y is turned into a start
 * time by the shared ScheduleConverter, and a one-hour create placeholder is added. onMeasure
 * gives the converter the usable height and measures the placeholder and the list, and onLayout
 * then places ScheduleViews by their start time. Drag callbacks store the moved event, and
 * updateDragView passes a clone to the update listener before resetting the children to the list
 * alone.
 */
package com.dortefen.mis.schedule.view.multi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.util.CalendarUtil;
import com.dortefen.mis.schedule.util.ItemDecorationPowerful;
import com.dortefen.mis.schedule.util.ScheduleTimeUtils;
import com.dortefen.mis.schedule.view.common.ScheduleConverter;
import com.dortefen.mis.schedule.view.common.ScheduleSizeUtil;
import com.dortefen.mis.schedule.view.common.ScheduleTimeLine;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;
import com.dortefen.mis.schedule.view.day.ScheduleEventType;
import com.dortefen.mis.schedule.view.day.ScheduleView;
import com.dortefen.mis.schedule.view.day.listener.OnCalculatePositionListener;
import com.dortefen.mis.schedule.view.day.listener.OnClickEventListener;
import com.dortefen.mis.schedule.view.day.listener.OnEventDrageListener;
import com.dortefen.mis.schedule.view.day.listener.OnUpdateEventListener;

import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MultiScheduleLayout extends FrameLayout
        implements OnCalculatePositionListener, OnEventDrageListener {

    public static final int MAX_MINUTE = 60 * 24;
    /**
     * Pixels; onMeasure always reports this height whatever the parent's spec, so each minute of
     * the day gets a fixed vertical span.
     */
    public static final int MAX_LAYOUT_HEIGHT = 60 * 60;

    private static final int MESSAGE_WHAT_CREATE_EVENT = 200;

    private static final String TAG = MultiScheduleLayout.class.getSimpleName();

    public RecyclerView mEventRecycle;
    /**
     * Extra height given to the create placeholder; onLayout moves it up by half, so it overhangs
     * its start time by 5 dp at the top.
     */
    protected final int mCreateMargin;
    protected final ScheduleTimeLine mTimeLine;
    protected final ScheduleConverter mConverter;
    protected boolean mIsToday = true;
    protected OnClickEventListener mOnClickEventListener;
    protected OnEventDrageListener mOnEventDrageListener;
    protected int mTimeLineTextWidth;
    protected int mTimeLineMarginTop;
    private int mLayoutWidth;
    private OnUpdateEventListener mOnUpdateEventListener;
    private ScheduleView mCreateScheduleView;
    private float mLastX;
    private float mLastY;
    /**
     * Set when a create placeholder is produced, and reset on each ACTION_DOWN and at drag start.
     */
    private boolean mCreateFlag;
    private ScheduleEvent mLastCreateScheduleEvent;
    /**
     * Guards the one-time work in onMeasure; the invalidate override clears it, so the next
     * measure pass recomputes the converter height and child sizes.
     */
    private boolean isCalculated;
    private SinglePersonAdapter mAdapter;
    // 当前高度
    private int mLayoutHeight;
    /**
     * Ensures the first draw auto-scrolls to 09:00 only once.
     */
    private boolean isScrollNinePoint = false;
    private ScheduleEvent mDragEvent;
    private ScheduleEvent mLastDragEvent;
    /**
     * Runs the create request posted from onTouchEvent. arg2 holds the touch y in this view's own
     * coordinates, which already include the parent's scroll offset, and is turned into a time.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_CREATE_EVENT) {
                mCreateFlag = true;
                // arg1 carries x but is not used; only the vertical position selects the time.
                addCreateEvent(msg.arg2);
            }
            return true;
        }
    });

    public MultiScheduleLayout(Context context) {
        this(context, null);
    }

    public MultiScheduleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiScheduleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTimeLine = new ScheduleTimeLine();
        mTimeLineTextWidth = mTimeLine.getTimeLineTextWidth();
        mTimeLineMarginTop = mTimeLine.getLineMarginTop();
        mCreateMargin = ScheduleSizeUtil.dp2px(context, 10);
        mConverter = new ScheduleConverter();
        setWillNotDraw(false);

        initView(context);
    }

    /**
     * Returns false and does nothing while any placeholder exists, so a create and a clash range
     * never show together. Start times past 23:00 are clamped so the one-hour block ends by 1440;
     * for example a y mapping to 1400 gives 1380 to 1440.
     */
    private boolean addCreateEvent(float y) {
        if (mCreateScheduleView != null) {
            return false;
        }

        int startTime = mConverter.calculateStartTimeByY(y);
        if (startTime > 60*23) {
            startTime = 60*23;
        }
        int endTime = startTime + 60;
        final ScheduleEvent event = new ScheduleEvent(startTime, endTime);
        event.setType(ScheduleEventType.CREATE);
        event.setContent("再次点击新建日程");
        mCreateScheduleView = new ScheduleView(getContext());
        mCreateScheduleView.setOnClickEventListener(mOnClickEventListener);
        mCreateScheduleView.bindEvent(event);
        mCreateScheduleView.setTimeLineMarginTop(mTimeLineMarginTop);
        addView(mCreateScheduleView);
        invalidate();
        return true;
    }

    /**
     * Same single-placeholder rule as addCreateEvent, but the block spans the given minutes and
     * forwards drags to the external drag listener rather than to this view.
     */
    private boolean addRangeTime(int startTime, int endTime) {
        if (mCreateScheduleView != null) {
            return false;
        }

        ScheduleEvent event = new ScheduleEvent(startTime, endTime);
        event.setType(ScheduleEventType.CLASH);
        event.setContent("");

        mCreateScheduleView = new ScheduleView(getContext());
        mCreateScheduleView.setOnClickEventListener(mOnClickEventListener);
        mCreateScheduleView.setOnEventDragedListener(mOnEventDrageListener);
        mCreateScheduleView.bindEvent(event);
        mCreateScheduleView.setTimeLineMarginTop(mTimeLineMarginTop);

        addView(mCreateScheduleView);
        invalidate();
        return true;
    }

    @Override
    public int calculatePositionByTime(int time) {
        return mConverter.calculatePositionByTime(time);
    }

    int calculateTimeByPosition(float positionY) {
        return mConverter.calculateTimeByPosition(positionY);
    }

    /**
     * Removes every child, the RecyclerView included; unlike reInvalidate it does not add the list
     * back.
     */
    public void clearEvents() {
        removeAllViews();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);

        // Drawn after each child so the current-time line stays above the event views; with
        // several children it is drawn once per child.
        drawNowTime(canvas);

        return more;
    }

    protected void drawNowTime(Canvas canvas) {
        if (mIsToday) {
            mTimeLine.onDrawNowTime(canvas, this, getMeasuredWidth());
        }
    }

    /**
     * Only records the view as the placeholder without adding it as a child, so haveCreateEvent
     * turns true and touches stop creating new ones.
     */
    public void drawScrollTime(ScheduleView scrollview) {
        mCreateScheduleView = scrollview;
    }

    public int getItemWidth() {
        return mAdapter.getItemWidth();
    }

    public RecyclerView getRecyclerView() {
        return mEventRecycle;
    }

    public boolean haveCreateEvent() {
        return mCreateScheduleView != null;
    }

    /**
     * Any redraw request also forces onMeasure to redo its calculation, because setIsToday,
     * reInvalidate and the add methods all go through here.
     */
    @Override
    public void invalidate() {
        isCalculated = false;
        super.invalidate();
    }

    @Override
    public void onDrageFinish(ScheduleView view) {
        if (view != null) {
            mDragEvent = view.toEvent();
            // Repeat events keep mDragEvent set, so a later updateDragView call can supply the
            // scope; other events are committed at once as a normal schedule.
            if (!view.isRepeatEvent()) {
                updateDragView(ScheduleTimeUtils.NORMAL_SCHEDULE);
            }
        }
    }

    @Override
    public void onDrageStart(ScheduleView view) {
        mLastDragEvent = view.getEvent();
        mCreateFlag = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(MESSAGE_WHAT_CREATE_EVENT);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTimeLine(canvas);

        // With children present, drawChild draws the current-time line instead, so it is not drawn
        // twice here.
        if (getChildCount() == 0) {
            drawNowTime(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i);
            if (item instanceof ScheduleView) {
                ScheduleView itemView = (ScheduleView) item;
                int visibility = itemView.getVisibility();
                // ignore gone event
                if (visibility == GONE) {
                    continue;
                }

                final int itemWidth = itemView.getMeasuredWidth();
                final int itemHeight = itemView.getMeasuredHeight();

                // Start minute becomes a y offset through the converter, then moves down by the
                // timeline's top margin so minute 0 lines up with the first hour line.
                final int itemTop = calculatePositionByTime(itemView.getStartTime()) + mTimeLineMarginTop;
                // Fixed 50 dp left inset keeps events clear of the time labels, matching the
                // RecyclerView's start margin.
                final int itemLeft = ScheduleSizeUtil.dp2px(getContext(), 50);
                final int bottom;
                final int top;

                if (itemView.isCreateScheduleView()) {
                    bottom = itemTop + itemHeight;
                    top = itemTop - (mCreateMargin >> 1);
                } else {
                    top = itemTop;
                    bottom = itemTop + itemHeight;
                }

                itemView.layout(itemLeft, top, itemLeft + itemWidth, bottom);
            } else if (item.getVisibility() != View.GONE) {
                final int itemWidth = item.getMeasuredWidth();
                final int itemHeight = item.getMeasuredHeight();
                final int bottom;
                final int top;

                // FrameLayout already placed this child; it is pushed down by the same top margin
                // used for events.
                top = item.getTop() + mTimeLineMarginTop;
                bottom = top + itemHeight;
                final int left = item.getLeft();
                item.layout(left, top, itemWidth, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重新设置高度
        final int newSpec = View.MeasureSpec.makeMeasureSpec(MAX_LAYOUT_HEIGHT, View.MeasureSpec.EXACTLY);
        final int resultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // makeMeasureSpec packs a mode into the value, but setMeasuredDimension keeps only the low
        // size bits, so the height is 3600.
        setMeasuredDimension(resultWidth, newSpec);

        if (isCalculated) {
            return;
        }
        isCalculated = true;

        // 当前高度
        mLayoutHeight = View.MeasureSpec.getSize(newSpec);
        int wantedWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        // The margin is removed at both top and bottom; with a 40 px margin the converter works
        // over 3520 px.
        int viewHeight = mLayoutHeight - (mTimeLineMarginTop * 2);
        mConverter.setLayoutHeight(viewHeight);

        // Cached after its first call, so the placeholder width rests on the first measured width.
        final int parentWidth =getParentLayoutWidth();

        measureCreateSchedule(parentWidth);
        measureRecyclerView(wantedWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN starts a 500 ms long-press timer; returning true keeps the later
                // MOVE and UP events coming to this view.
                mCreateFlag = false;
                mLastX = event.getX();
                mLastY = event.getY();
                if (mCreateScheduleView != null) {
                    return true;
                } else {
                    mHandler.removeMessages(MESSAGE_WHAT_CREATE_EVENT);
                    mHandler.sendMessageDelayed(
                            Message.obtain(mHandler, MESSAGE_WHAT_CREATE_EVENT, (int) event.getX(), (int) event.getY()),
                            500);
                }
                return true;
            case MotionEvent.ACTION_UP:
                mHandler.removeMessages(MESSAGE_WHAT_CREATE_EVENT);
                // A release within 5 px of the down point in both axes counts as a tap and creates
                // at once with no delay.
                if (Math.abs(event.getX() - mLastX) < 5 && Math.abs(event.getY() - mLastY) < 5) {
                    if (!haveCreateEvent()) {
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, MESSAGE_WHAT_CREATE_EVENT, (int) event.getX(), (int) event.getY()), 0);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Any movement cancels a pending long-press create, so scrolling never adds a
            // placeholder.
            case MotionEvent.ACTION_MOVE:
                mHandler.removeMessages(MESSAGE_WHAT_CREATE_EVENT);
                break;
        }

        return super.onTouchEvent(event);
    }

    public void removeCreateEvent() {
        if (mCreateScheduleView == null) {
            return;
        }

        removeView(mCreateScheduleView);
        mCreateScheduleView = null;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<List<ScheduleEvent>> events) {
        // A null or empty list clears the adapter; only non-empty data recomputes the column
        // width, since setItemWidth ignores zero items.
        if (events != null && events.size() != 0) {
            mAdapter.setData(events);
            mAdapter.setItemWidth(getParentLayoutWidth());
        } else {
            mAdapter.clearData();
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setIsToday(boolean isToday) {
        if (isToday == mIsToday) {
            return;
        }

        mIsToday = isToday;
        invalidate();
    }

    public void setOnClickEventListener(@NotNull OnClickEventListener listener) {
        mOnClickEventListener = listener;
    }

    public void setOnEventDrageListener(@NotNull OnEventDrageListener listener) {
        mOnEventDrageListener = listener;
    }

    public void setOnUpdateEventListener(@NotNull OnUpdateEventListener listener) {
        mOnUpdateEventListener = listener;
    }

    /**
     * Only hour and minute in the default time zone are kept; 09:15 becomes 555 whatever the date.
     */
    public void setRangeTime(long startTime, long endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int start = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(endTime);
        int end = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        addRangeTime(start, end);
    }

    /**
     * The listener receives a clone carrying scopeRange, and updateScheduleId later uses that same
     * clone. mDragEvent is cleared only when a drag start was recorded. Afterwards all children
     * except the RecyclerView are removed.
     */
    public void updateDragView(int scopeRange) {
        if (mDragEvent == null) {
            return;
        }
        ScheduleEvent clone = mDragEvent.clone();
        clone.setScopeRange(scopeRange);
        mLastCreateScheduleEvent = clone;
        if (mOnUpdateEventListener != null) {
            mOnUpdateEventListener.onUpdate(clone);
        }
        if (mLastDragEvent != null) {
            mDragEvent = null;
        }
        reInvalidate();
    }

    /**
     * The first draw triggers the 09:00 scroll, because mLayoutHeight is known only after the
     * first measure.
     */
    private void drawTimeLine(Canvas canvas) {
        mTimeLine.onDraw(canvas, getMeasuredWidth(), getMeasuredHeight());
        mTimeLine.onDrawScrollTime(canvas, mCreateScheduleView);
        if (!isScrollNinePoint) {
            isScrollNinePoint = true;
            scrollNinePoint();
        }
    }

    /**
     * Blocks shorter than 30 minutes are measured as 30, so short events stay tappable; the
     * converter's position for the duration is used as the height.
     */
    private int getChildHeight(ScheduleView scheduleView) {
        int duration = scheduleView.getDuration();
        duration = duration < 30 ? 30 : duration;
        return calculatePositionByTime(duration);
    }

    /**
     * Falls back to screen width, then to 1000 dp, when not yet measured, and subtracts the 50 dp
     * time column; 1080 px at density 3 gives 930.
     */
    private int getParentLayoutWidth() {
        if (mLayoutWidth != 0) {
            return mLayoutWidth;
        }
        mLayoutWidth = getMeasuredWidth();

        if (mLayoutWidth <= 0) {
            mLayoutWidth = ScheduleSizeUtil.getScreenWidth(getContext());
        }

        if (mLayoutWidth <= 0) {
            mLayoutWidth = ScheduleSizeUtil.dp2px(getContext(), 1000);
        }
        // 时间轴的宽度和多人行程
        mLayoutWidth -= ScheduleSizeUtil.dp2px(getContext(), 50);

        return mLayoutWidth;
    }

    private void initView(Context context) {
        mEventRecycle = new RecyclerView(context);
        // Horizontal so that each person gets one column that scrolls sideways.
        LinearLayoutManager manager = new LinearLayoutManager(context,  LinearLayoutManager.HORIZONTAL, false);
        mEventRecycle.setLayoutManager(manager);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMarginStart(CalendarUtil.dipToPx(context, 50));
        mEventRecycle.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mEventRecycle.setLayoutParams(layoutParams);
        mEventRecycle.setHasFixedSize(true);
        ItemDecorationPowerful decoration = new ItemDecorationPowerful(0, Color.parseColor("#E6E6E6"), 2);
        mEventRecycle.addItemDecoration(decoration);

        mAdapter = new SinglePersonAdapter(context);
        mEventRecycle.setAdapter(mAdapter);

        addView(mEventRecycle);
    }

    private void measureCreateSchedule(int parentWidth) {
        ScheduleView createView = mCreateScheduleView;
        if (createView == null) {
            return;
        }
        int childHeight = getChildHeight(createView);

        // Adds the create margin to the height; onLayout uses half of it as the top overhang.
        int height = View.MeasureSpec.makeMeasureSpec(childHeight + mCreateMargin, View.MeasureSpec.EXACTLY);
        int subWidth = createView.getMeasureWidth(parentWidth);
        int width = View.MeasureSpec.makeMeasureSpec(subWidth, View.MeasureSpec.EXACTLY);
        createView.measure(width, height);
    }

    private void measureRecyclerView(int measureWidth) {
        ViewGroup recyclerView = mEventRecycle;
        if (recyclerView == null) {
            return;
        }

        int hSpec = View.MeasureSpec.makeMeasureSpec(mLayoutHeight, View.MeasureSpec.EXACTLY);
        int wSpec = View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY);
        recyclerView.measure(wSpec, hSpec);
    }

    /**
     * Drops every event child and the placeholder reference, then adds the RecyclerView back so
     * the person columns remain.
     */
    private void reInvalidate() {
        removeAllViews();
        mCreateScheduleView = null;
        addView(mEventRecycle);
        invalidate();
    }

    private void scrollNinePoint() {
        // The direct parent must be a ScrollView or this cast throws. With a 3600 px height the
        // scroll is 3600 / 24 * 9 = 1350 px.
        ScrollView scrollView = (ScrollView) getParent();
        scrollView.smoothScrollBy(0, mLayoutHeight / 24 * 9);
    }

    /**
     * Renames the stored clone, then only the first ScheduleView child whose id equals the old
     * one; TextUtils.equals counts two nulls as equal.
     */
    public void updateScheduleId(String scheduleId) {
        if (mLastCreateScheduleEvent == null) {
            return;
        }
        String keyId = mLastCreateScheduleEvent.getId();
        mLastCreateScheduleEvent.setId(scheduleId);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i);
            if (item instanceof ScheduleView) {
                ScheduleView itemView = (ScheduleView) item;
                if (TextUtils.equals(itemView.getScheduleId(), keyId)) {
                    itemView.setScheduleId(scheduleId);
                    break;
                }
            }
        }
    }
}
