/*
 * Draws each day cell of a month grid for the CalendarView library's MonthView: onDrawSelected
 * paints a filled circle for the selected day, onDrawText draws today's grey disc, a scheme badge
 * and the day number, and onDrawScheme adds a small dot near the bottom of days with a scheme.
 * onPreviewHook sets the disc radius from the cell size. onDrawText recolours and resizes the text
 * paints inherited from MonthView on every cell, so the colours set for one cell hold until the
 * next cell overwrites them.
 */
package com.dortefen.mis.schedule.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.dortefen.mis.schedule.R;

/**
 * 自定义月视图
 */
public class CustomMonthView extends MonthView {
    /**
     * 文本画笔
     */
    private Paint mTextPaint = new Paint();
    /**
     * 节气画笔
     */
    private Paint mSolarTermTextPaint = new Paint();
    /**
     * 有事件的画笔
     */
    private Paint mPointPaint = new Paint();
    /**
     * 当前日期
     */
    private Paint mCurrentDayPaint = new Paint();
    /**
     * 点相关
     */
    private float mPointRadius;
    /**
     * Radius of today's grey background disc, set in onPreviewHook and zero until then.
     */
    private int mRadius;
    /**
     * scheme相关
     */
    private Paint mSchemeBasicPaint = new Paint();
    /**
     * Vertical offset of the scheme badge text below the top padding, derived in the constructor
     * from font metrics, the badge radius and 1dp.
     */
    private float mSchemeBaseLine;
    /**
     * circle相关
     */
    private Paint mCirclePaint = new Paint();
    /**
     * Radius of the scheme badge circle, 7dp.
     */
    private float mCircleRadius;
    /**
     * padding
     */
    private int mPadding;

    public CustomMonthView(Context context) {
        super(context);

        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSolarTermTextPaint.setColor(0xff489dff);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(Color.WHITE);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        //设置当前背景颜色

        mCurrentDayPaint.setColor(0xffeaeaea);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xffff0000);

        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 2);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top)/ 2 + dipToPx(getContext(), 1);

        mCirclePaint.setColor(getResources().getColor(R.color.color_FF5319));
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setStrokeWidth(2);


    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpVal   dpValue
     * @return pxValue
     */
    private static int dipToPx(Context context, float dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 7dp at density 3 gives
        // 21.5, cast to 21.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 绘制标记圆点
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        // White on the selected day and grey on others; the colour is set on every call because
        // the paint is shared across cells.
        if (isSelected(calendar)) {
            mPointPaint.setColor(Color.WHITE);
        }else {
            mPointPaint.setColor(0xFF888888);
        }
        // Centred horizontally, three paddings (9dp) above the cell's bottom edge.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding*3 , mPointRadius, mPointPaint);

    }

    /**
     * Circle centred horizontally at a third of the cell height, with a radius of a fifth of the
     * cell width.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2 , y + mItemHeight / 3, mItemWidth / 5f, mCirclePaint);
        return true;
    }

    /**
     * 绘制文本
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // top raises the inherited baseline mTextBaseLine by a sixth of the cell height for every
        // number drawn below.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = y - mItemHeight / 6;
        // The grey disc marks today only while it is not selected.
        if (calendar.isCurrentDay() && !isSelected){
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
        }
        if (hasScheme) {
            // The badge sits in the top-right corner, inset by mPadding, with the scheme text in
            // the calendar's scheme colour.
            canvas.drawCircle(x + mItemWidth - mPadding - mCircleRadius / 2 , y + mPadding + mCircleRadius, mCircleRadius, mSchemeBasicPaint);
            mTextPaint.setColor(calendar.getSchemeColor());
            canvas.drawText(calendar.getScheme(), x + mItemWidth - mPadding - mCircleRadius, y + mPadding + mSchemeBaseLine, mTextPaint);
        }

        // Both branches set all six inherited colours, so a weekend's blue never carries into the
        // next cell; weekends of the shown month get blue, all else the default greys.
        if (calendar.isWeekend() && calendar.isCurrentMonth()){
            mSchemeTextPaint.setColor(0xff489dff);
            mSchemeLunarTextPaint.setColor(0xff489dff);
            mOtherMonthLunarTextPaint.setColor(0xff489dff);
            mOtherMonthTextPaint.setColor(0xff489dff);
            mCurMonthTextPaint.setColor(0xff489dff);
            mCurMonthLunarTextPaint.setColor(0xff489dff);
        }else {
            mSchemeTextPaint.setColor(0xff333333);
            mSchemeLunarTextPaint.setColor(0xffcfcfcf);
            mOtherMonthLunarTextPaint.setColor(0xffe1e1e1);
            mOtherMonthTextPaint.setColor(0xffe1e1e1);
            mCurMonthTextPaint.setColor(0xff333333);
            mCurMonthLunarTextPaint.setColor(0xffcfcfcf);
        }

        // Numbers are drawn at 12dp here, and these paints are put back to 14dp at the end of the
        // method.
        setPaintTextSize(mSchemeTextPaint);
        setPaintTextSize(mOtherMonthTextPaint);
        setPaintTextSize(mCurMonthTextPaint);
        setPaintTextSize(mCurMonthTextPaint);
        // The selected day is drawn in white; the paint's size and colour are put back right
        // after.
        if (isSelected) {
            setPaintTextSize(mSelectTextPaint);
            mSelectTextPaint.setColor(getResources().getColor(R.color.color_FFFFFF));
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    mTextBaseLine + top,
                    mSelectTextPaint);
            resetPaintTextSize(mSelectTextPaint);
            mSelectTextPaint.setColor(0xffed5353);
        } else if(hasScheme){
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        }else {
            // Today uses mCurDayTextPaint, which the recolouring above leaves untouched.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

        }
        resetPaintTextSize(mSchemeTextPaint);
        resetPaintTextSize(mOtherMonthTextPaint);
        resetPaintTextSize(mCurMonthTextPaint);
        resetPaintTextSize(mCurMonthTextPaint);

    }
    @Override
    protected void onPreviewHook() {
        // Matches solar-term text to lunar text size and sets the disc radius: a 140×120 cell
        // gives 120 / 11 = 10 by integer division, times 5 = 50.
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    /**
     * 14dp is the size the text paints are left at between cells.
     */
    public void resetPaintTextSize(Paint paint){
        paint.setTextSize(dipToPx(getContext(), 14));
    }

    public void setPaintTextSize(Paint paint){
        paint.setTextSize(dipToPx(getContext(), 12));
    }
}
