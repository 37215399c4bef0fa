/*
 * Shows one person's events as a column of ScheduleView blocks, placing each block vertically by
 * its start time and sideways by its split index and left padding. setSinglePersonSchedule sorts
 * the events, drops old children and adds one ScheduleView per event. onMeasure fixes the height
 * and sets the converter's usable height. It then rebuilds mMeasureChildren in child order,
 * working out how each block overlaps the blocks before it, and measures each block with exact
 * sizes. onLayout turns the measured sizes, split index and start time into bounds. The overlap
 * scan relies on children arriving in sorted start order.
 */
package com.dortefen.mis.schedule.view.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.mis.schedule.util.SafeColor;
import com.dortefen.mis.schedule.util.ScheduleModelTranslator;
import com.dortefen.mis.schedule.view.common.ScheduleConverter;
import com.dortefen.mis.schedule.view.common.ScheduleSizeUtil;
import com.dortefen.mis.schedule.view.common.ScheduleTimeLine;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;
import com.dortefen.mis.schedule.view.day.ScheduleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个Person日程容器
 */

public class SinglePersonScheduleLayout extends ViewGroup {
    private static final String TAG = SinglePersonScheduleLayout.class.getSimpleName();

    // 竖向时间轴文本宽度
    protected int mTimeLineTextWidth;

    //日程与时间轴的高度偏移
    protected int mTimeLineMarginTop;

    /**
     * Horizontal margin of 2.5dp, applied on both the left and right side in setLayoutWidth.
     */
    private int mMargin;

    /**
     * Maps time values to vertical pixel offsets. Its layout height is set in onMeasure, so
     * positions are only valid after a measure pass.
     */
    private final ScheduleConverter mConverter;

    /**
     * Children in the order they were checked for overlap. It is rebuilt on every onMeasure, and
     * invalidate and measureChildrenSchedule both walk it.
     */
    private final ArrayList<ScheduleView> mMeasureChildren = new ArrayList<>();

    protected final ScheduleTimeLine mTimeLine = new ScheduleTimeLine();

    public SinglePersonScheduleLayout(Context context) {
        this(context, null);
    }

    public SinglePersonScheduleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SinglePersonScheduleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTimeLineTextWidth = mTimeLine.getTimeLineTextWidth();
        mTimeLineMarginTop = mTimeLine.getLineMarginTop();

        mMargin = ScheduleSizeUtil.dp2px(context, 2.5f);
        mConverter = new ScheduleConverter();
    }

    /**
     * 针对同一时间段内的日程做时间偏移和宽度均分
     */
    private void calculateChild(ScheduleView child) {

        // Compares the new child against every block already placed, in order, and adjusts the
        // child's split and padding data before it is appended.
        for (int i = 0; i < mMeasureChildren.size(); i++) {

            ScheduleView tem = mMeasureChildren.get(i);
            int temStartTime = tem.getStartTime();
            int temEndTime = tem.getEndTime();

            // Blocks with the same start share a row: the earlier block gets addSplitNumber, the
            // child copies its split number and adds its split index.
            if (temStartTime == child.getStartTime()) {
                tem.addSplitNumber();
                child.setSplitNumber(tem.getSplitNumber());
                child.addSplitIndex(tem.getSplitIndex());
            } else {
                // The earlier block started before the child and is still running at the child's
                // start, so the child sits inside it.
                if (temStartTime < child.getStartTime() && temEndTime > child.getStartTime()) {
                    // Each such enclosing block at split index 0 adds one padding level to the
                    // child.
                    if (tem.getSplitIndex() == 0) {
                        child.addPaddingLevel();
                    }
                    if (tem.getSplitNumber() > 1) {
                        // 更新 split size
                        updateChildSplit(child, i);
                    }
                }

                // Stops scanning once a placed block starts after the child ends.
                if (temStartTime > child.getEndTime()) {
                    break;
                }
            }
        }

        // Appended only after the scan, so the child is never compared with itself.
        mMeasureChildren.add(child);
    }

    private int getChildHeight(ScheduleView childView) {
        int getDuration = childView.getDuration();
        // Short events get a minimum height, so a duration of 10 is measured as if it were 30.
        int duration = getDuration < 30 ? 30 : getDuration;
        return mConverter.calculatePositionByTime(duration);
    }

    private void measureChildrenSchedule(int widthSpecSize) {
        // Each block gets an EXACTLY height from its clamped duration and an EXACTLY width from
        // getMeasureWidth, given the full width of this layout.
        for (int i = 0; i < mMeasureChildren.size(); i++) {
            ScheduleView scheduleView = mMeasureChildren.get(i);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getChildHeight(scheduleView), View.MeasureSpec.EXACTLY);

            // 计算子控件的宽度
            int width = scheduleView.getMeasureWidth(widthSpecSize);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            scheduleView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void updateChildSplit(ScheduleView child, int startIndex) {
        // Looks only at blocks after startIndex. It copies the split number of the first block
        // that encloses the child's start and has a split index above 0, and stops when a block
        // starts after the child ends.
        for (int i = startIndex + 1; i < mMeasureChildren.size(); i++) {
            ScheduleView tem = mMeasureChildren.get(i);

            if (child.getStartTime() > tem.getStartTime() && child.getStartTime() < tem.getEndTime() && tem.getSplitIndex() > 0) {
                child.setSplitNumber(tem.getSplitNumber());
                break;
            }

            if (tem.getStartTime() > child.getEndTime()) {
                // 最大split number 查找结束
                break;
            }
        }
    }

    @Override
    public void invalidate() {
        // Calls clear() on every tracked block before the normal invalidate. onMeasure relies on
        // this running while the old list is still filled.
        for (int i = 0; i < mMeasureChildren.size(); i++) {
            ScheduleView childView = mMeasureChildren.get(i);
            childView.clear();
        }
        super.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Every child must be a ScheduleView, as setSinglePersonSchedule adds. For example, width
        // 100, split index 2 and padding 10 give left = 2*100+10 = 210.
        for (int i = 0; i < childCount; i++) {
            ScheduleView child = ((ScheduleView) getChildAt(i));
            if (child.getVisibility() != GONE) {

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                String childLog = "child ===> width = " + childWidth + " height = " + childHeight;

                int left = child.getSplitIndex() * childWidth + child.getPaddingLeftSize();

                int startTime = child.getStartTime();
                // The top edge comes from the start time alone, and the bottom edge adds the
                // measured height from the clamped duration.
                int top = mConverter.calculatePositionByTime(startTime);

                int right = left + childWidth;
                int bottom = top + childHeight;

                String leftLog = "child ===> left = " + left + " top = " + top + "  right = " + right + " bottom = " + bottom;

                child.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 该控件的高度固定
        int maxWidth = 3600;
        // The height is always 3600 px, whatever the parent's height spec.
        int measureHeight = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);

        // 设置自定义控件的宽和高
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec),measureHeight);

        int heightSpecSize = View.MeasureSpec.getSize(measureHeight);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // The converter's range leaves out the time-line top margin at both ends. With a margin of
        // 20 it gets 3600-40 = 3560.
        mConverter.setLayoutHeight(heightSpecSize - mTimeLineMarginTop * 2);

        // The old blocks must be cleared before the list is emptied. Otherwise they would keep
        // split data from the last pass.
        invalidate();
        mMeasureChildren.clear();

        // 第一步、计算子控件的位置和坐标系，和遮挡关系
        for (int i = 0; i < getChildCount(); i++) {
            ScheduleView scheduleView = (ScheduleView) getChildAt(i);
            // The first child needs no overlap scan.
            if (mMeasureChildren.size() == 0) {
                mMeasureChildren.add(scheduleView);
            } else {
                calculateChild(scheduleView);
            }
        }

        // 第二步、分配子控件宽度后再次measure子控件
        measureChildrenSchedule(widthSpecSize);
    }

    public void setLayoutWidth(int itemWidth) {
        String itemText = "itemWidth: " + itemWidth;

        // The height comes from getMeasuredHeight, which is 0 before the first measure.
        // LinearLayout params mean the parent is expected to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, getMeasuredHeight());
        layoutParams.setMargins(mMargin, 0, mMargin, 0);

        setLayoutParams(layoutParams);
    }

    /**
     * 设置单人的日程列表
     */
    public void setSinglePersonSchedule(List<ScheduleEvent> scheduleEvents, int splitSize) {
        // A null list leaves the current children unchanged, whereas an empty list removes them
        // all.
        if (null == scheduleEvents) {
            return;
        }

        ScheduleView event;
        ScheduleEvent scheduleEvent;

        // 对传入时间排序
        ScheduleModelTranslator.sortEvents(scheduleEvents);

        // 移除保存的日程并显示
        invalidate();
        removeAllViews();

        for (int i = 0; i < scheduleEvents.size(); i++) {
            scheduleEvent = scheduleEvents.get(i);
            event = new ScheduleView(getContext());

            // splitSize becomes each block's left padding, which onLayout adds to its left edge.
            event.setPaddingLeftSize(splitSize);
            event.bindEvent(scheduleEvent);
            event.setTimeLineMarginTop(mTimeLineMarginTop);

            event.setColor(SafeColor.parseColor(scheduleEvent.color));
            addView(event);
        }
    }
}
