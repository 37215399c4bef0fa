/*
 * Draws the hour ruler of a day schedule onto a caller's canvas: 25 hour labels from 00:00 to
 * 24:00, each with a grey rule to its right, plus a red line with a dot at the current time and,
 * on request, highlighted start and end labels of a chosen range. The constructor measures the
 * label "00:00" once; its width fixes the left gutter where all lines start, and half its height
 * fixes the offset of the first rule. onDraw recomputes the hour spacing on each call, while
 * onDrawNowTime asks the listener for the current-time y and keeps it in nowTimeLineY for callers
 * to read.
 */
package com.dortefen.mis.schedule.view.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dortefen.mis.schedule.util.CalendarUtil;
import com.dortefen.mis.schedule.view.day.ScheduleView;
import com.dortefen.mis.schedule.view.day.listener.OnCalculatePositionListener;

/**
 * 时间线：按小时绘制 00:00 到 24:00 的时间文字和分隔线
 */

public class ScheduleTimeLine {
    public static final int TEXT_MARGIN_LEFT = 20;//左侧留白

    public static final int TEXT_MARGIN_RIGHT = 25;


    private static final int TEXT_SIZE = 35;
    private static final int TEXT_COLOR = Color.parseColor("#999999");
    private static final int SCROLL_TEXT_COLOR = Color.parseColor("#3377FF");
    private static final int NOW_TEXT_COLOR = Color.parseColor("#FB402E");
    private static final int LINE_COLOR = Color.parseColor("#E6E6E6");


    //每小时刻度的高度
    private float mItemHeight;
    //当前时间线的Y坐标
    public int nowTimeLineY;

    /**
     * One entry per hour boundary, so the index is the hour and length - 1 is the number of hour
     * gaps.
     */
    private final String[] mTimes = {
            "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", //
            "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", //
            "20:00", "21:00", "22:00", "23:00", "24:00"

    };

    private final Paint mPaint, mNowTimePaint, mLinePaint;

    public int getLineMarginTop() {
        return mLineMarginTop;
    }

    //文字的宽高
    private final int mTextWidth, mTextHeight;

    //线距离上方的距离 Y轴
    private final int mLineMarginTop;

    public ScheduleTimeLine() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(TEXT_COLOR);
        mPaint.setTextSize(TEXT_SIZE);

        mNowTimePaint = new Paint();
        mNowTimePaint.setAntiAlias(true);
        mNowTimePaint.setColor(NOW_TEXT_COLOR);
        mNowTimePaint.setTextSize(TEXT_SIZE);

        mLinePaint = new Paint();
        mLinePaint.setColor(LINE_COLOR);
        //计算文字高度
        mPaint.measureText(mTimes[0]);

        Rect rect = new Rect();
        mPaint.getTextBounds(mTimes[0], 0, mTimes[0].length(), rect);
        mTextWidth = rect.width();
        mTextHeight = rect.height();
        // Half the label height, e.g. 35 >> 1 = 17; used both as the first rule's y and as the
        // drop from a rule to its label's baseline.
        mLineMarginTop = mTextHeight >> 1;
        // Gutter width: label width plus the 20 px left and 25 px right margins; every rule starts
        // at this x.
        mTextMeasureWidth = mTextWidth + TEXT_MARGIN_LEFT + TEXT_MARGIN_RIGHT;
    }

    private final int mTextMeasureWidth;

    public int getTimeLineTextWidth() {
        return mTextMeasureWidth;
    }

    /**
     * 绘制时间文字和分隔线
     *
     * @param canvas canvas
     * @param width  宽度
     * @param height 高度
     */
    public void onDraw(Canvas canvas, int width, int height) {
        // The text height is taken out before dividing into 24 gaps so the last label still fits:
        // height 2435 with text height 35 gives 2400 / 24 = 100 px per hour.
        mItemHeight = (float) (height - mTextHeight) / (mTimes.length - 1);

        int right = width - TEXT_MARGIN_LEFT;
        //计算文字与线的间隔是 1/2 文字高度
        for (int i = 0; i < mTimes.length; i++) {


            String time = mTimes[i];
            float y = i * mItemHeight + getLineMarginTop();
            // The baseline sits half a text height below the rule, so each label straddles its
            // line.
            canvas.drawText(time, TEXT_MARGIN_LEFT, y + getLineMarginTop(), mPaint);
            canvas.drawLine(getTimeLineTextWidth(), y, right, y, mLinePaint);
        }
    }

    /**
     * 画当前时间的标准线和小球
     *
     * @param canvas : canvas
     */
    public void onDrawNowTime(Canvas canvas, OnCalculatePositionListener onCalculatePositionListener, int width) {

        //计算线现在应该在的位置
        if (onCalculatePositionListener == null) {
            return;
        }
        // The current time is turned into minutes and mapped to y by the listener, so the red line
        // follows the same scale as the schedule.
        int y = onCalculatePositionListener
                .calculatePositionByTime(CalendarUtil.stampToMinute(System.currentTimeMillis()));
        setNowTimeLineY(y);
        mNowTimePaint.setColor(NOW_TEXT_COLOR);
        int startX = getTimeLineTextWidth();
        canvas.drawLine(startX, y, width - TEXT_MARGIN_LEFT, y, mNowTimePaint);
        canvas.drawCircle(startX, y, 10, mNowTimePaint);
    }

    /**
     * 画选择时间段的开始和结束时间文字
     *
     * @param canvas : canvas
     */
    public void onDrawScrollTime(Canvas canvas, ScheduleView scheduleView) {
        if (scheduleView == null) {
            return;
        }
        //top 值
        float top = scheduleView.calculateSizeByTime(scheduleView.getStartTime()) + mTextHeight;
        float bottom = scheduleView.calculateSizeByTime(scheduleView.getEndTime()) + mTextHeight;

        // mPaint is shared with onDraw, so its colour is restored below; otherwise the hour labels
        // would be drawn orange on the next pass.
        mPaint.setColor(Color.parseColor("#FFFF5319"));
        canvas.drawText(ScheduleTimeUtil.minuteToHourString(scheduleView.getStartTime()), TEXT_MARGIN_LEFT, top, mPaint);
        canvas.drawText(ScheduleTimeUtil.minuteToHourString(scheduleView.getEndTime()), TEXT_MARGIN_LEFT, bottom, mPaint);
        mPaint.setColor(TEXT_COLOR);
    }

    public void setNowTimeLineY(int nowTimeLineY) {
        this.nowTimeLineY = nowTimeLineY;
    }

    public int getNowTimeLineY() {
        return nowTimeLineY;
    }
}
