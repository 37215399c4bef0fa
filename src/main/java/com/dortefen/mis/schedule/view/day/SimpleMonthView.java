/*
 * Draws each day cell of a month calendar built on the CalendarView library's MonthView. A cell
 * shows the day number and the lunar line; a filled circle marks the selected day and today, and
 * schemes add a dot or a short colored corner text. onPreviewHook sets the colors and the circle
 * radius used by the drawing methods, and a shared holiday paint gets its color again for each
 * cell before use. All number and scheme text paints use one typeface loaded from the app assets.
 */
package com.dortefen.mis.schedule.view.day;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.dortefen.mis.schedule.util.CalendarUtil;

import java.util.List;

/**
 * 简约的月视图
 */
public class SimpleMonthView extends MonthView {

    private Paint mCurrentDayPaint = new Paint();
    private float mRadius;
    /**
     * Dot radius in raw pixels, not converted from dp.
     */
    private float mPointRadius = 6;

    private Paint mSchemeBasicPaint = new Paint();
    private Paint mWorkdayPaint = new Paint();
    private Paint mHolidayPaint = new Paint();

    public SimpleMonthView(Context context) {
        super(context);
        //圆形或者点点有关
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(0xFFFF5319);

        //今天的圆实心
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xFFFFDDD2);

        //工作日
        mWorkdayPaint.setAntiAlias(true);
        mWorkdayPaint.setStyle(Paint.Style.FILL);
        mWorkdayPaint.setColor(0xFF01B218);
        mWorkdayPaint.setTextSize(CalendarUtil.dipToPx(context, 11));

        //节假日
        mHolidayPaint.setAntiAlias(true);
        mHolidayPaint.setStyle(Paint.Style.FILL);
        mHolidayPaint.setTextAlign(Paint.Align.CENTER);
        mHolidayPaint.setColor(0xFF39A348);
        mHolidayPaint.setTextSize(CalendarUtil.dipToPx(context, 12));

        // The asset font is loaded once per view and set on the library's text paints as well as
        // the workday paint.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "don58-Regular.ttf");
        mOtherMonthTextPaint.setTypeface(typeface);
        mCurMonthTextPaint.setTypeface(typeface);
        mCurDayTextPaint.setTypeface(typeface);
        mSelectTextPaint.setTypeface(typeface);
        mSchemeTextPaint.setTypeface(typeface);
        mWorkdayPaint.setTypeface(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 绘制标记的事件日子
     *
     * @param canvas   canvas
     * @param calendar 日历日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        List<Calendar.Scheme> list = calendar.getSchemes();
        if (list != null && list.size() != 0) {
            for (Calendar.Scheme scheme : list) {
                // Types 1 and 4 draw a dot at the bottom center; any other type draws the scheme
                // text in its own color near the top right.
                if (scheme.getType() == 1 || scheme.getType() == 4) {
                    // Example: cell height 120 and radius 6 put the dot center at y + 109, so its
                    // bottom sits 5px above the cell's bottom edge. Several type 1 or 4 schemes
                    // draw over the same spot.
                    canvas.drawCircle(x + mItemWidth / 2f, (y + mItemHeight - mPointRadius - 5), mPointRadius, mSchemeBasicPaint);
                } else {
                    mWorkdayPaint.setColor(scheme.getShcemeColor());
                    // The color is written into the shared workday paint for each scheme, so it
                    // must be set right before drawing; the offsets are fixed pixels, not dp.
                    canvas.drawText(scheme.getScheme(), x + mItemWidth - 35, y + 40, mWorkdayPaint);
                }
            }
        }
    }

    /**
     *  选中日期的圆
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Uses the same center as the today circle in onDrawText; mRadius comes from
        // onPreviewHook.
        canvas.drawCircle(x + mItemWidth / 2f, y + mRadius * 1.35f, mRadius, mSelectedPaint);
        return true;
    }

    /**
     * 绘制文本值
     *
     * @param canvas        画布
     * @param calendar      日子
     * @param x             画单元格左侧坐标
     * @param y             画单元格Top坐标
     * @param hasScheme     触发有点
     * @param isSelectedDay 是否为选中天
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectedDay) {
        int cx = x + mItemWidth / 2;

        //第一个文本高度 mOtherMonthTextPaint.getTextSize() * 1.4
        float dayTop = (int) (1.4f * mOtherMonthTextPaint.getTextSize()) + y;
        //第二个文本基础上加上第一个文本的1.5f，mSelectedLunarTextPaint.getTextSize()是第二个文本的字号
        int top = (int) (dayTop + 1.5f * mSelectedLunarTextPaint.getTextSize());
        // -1 means no custom scheme matched; otherwise it holds the color of the first matching
        // scheme.
        int getCustomSchemeByType = -1;
        List<Calendar.Scheme> schemeList = calendar.getSchemes();
        if (schemeList != null) {
            for (Calendar.Scheme scheme : schemeList) {
                // Only these four types color the lunar line; the loop stops at the first match.
                if (scheme.getType() == 100 ||
                        scheme.getType() == 104 ||
                        scheme.getType() == 103 ||
                        scheme.getType() == 106) {
                    getCustomSchemeByType = scheme.getShcemeColor();
                    break;
                }
            }
        }
        if (isSelectedDay) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, dayTop,
                    mSelectTextPaint);

            if (getCustomSchemeByType != -1) {
                // The holiday paint is shared between cells, so its color is set again before each
                // use.
                mHolidayPaint.setColor(getCustomSchemeByType);
                canvas.drawText(calendar.getLunar(), cx, top, mHolidayPaint);
            } else {
                canvas.drawText(calendar.getLunar(), cx, top,
                        mSelectedLunarTextPaint);
            }
        } else {
            if (calendar.isCurrentDay()) {
                // The circle is drawn before the day number so that the number shows on top of it.
                canvas.drawCircle(x + mItemWidth / 2f, y + mRadius * 1.35f, mRadius, mCurrentDayPaint);

                canvas.drawText(String.valueOf(calendar.getDay()), cx, dayTop,
                        mCurDayTextPaint);
            } else if (calendar.isCurrentMonth()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, dayTop,
                        mCurMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, dayTop,
                        mOtherMonthTextPaint);
            }

            if (getCustomSchemeByType != -1) {
                mHolidayPaint.setColor(getCustomSchemeByType);
                canvas.drawText(calendar.getLunar(), cx, top, mHolidayPaint);
            } else {
                if (calendar.isCurrentDay()) {
                    canvas.drawText(calendar.getLunar(), cx, top,
                            mCurDayLunarTextPaint);
                } else if (calendar.isCurrentMonth()) {
                    canvas.drawText(calendar.getLunar(), cx, top,
                            mCurMonthLunarTextPaint);
                } else {
                    canvas.drawText(calendar.getLunar(), cx, top,
                            mOtherMonthLunarTextPaint);
                }
            }
        }
    }

    @Override
    protected void onPreviewHook() {
        // Runs before drawing; the circle radius is 0.8 of the selected day's text size.
        mRadius = mSelectTextPaint.getTextSize() * 0.8f;
        mOtherMonthLunarTextPaint.setColor(0xFF999999);
        mSelectedLunarTextPaint.setColor(0xFFFF5319);
        mCurDayLunarTextPaint.setColor(0xFFFF5319);
        mOtherMonthTextPaint.setColor(0xFFAAAAAA);
        mCurDayTextPaint.setColor(0xFFFF5319);
        mSchemeTextPaint.setColor(0xFF333333);
        mSelectedPaint.setColor(0xFFFF5319);
        mCurDayLunarTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setFakeBoldText(false);
        mSelectedPaint.setFakeBoldText(false);
        // Replaces the 12dp size from the constructor, so holiday text matches the lunar text
        // size.
        mHolidayPaint.setTextSize(mCurDayLunarTextPaint.getTextSize());
    }
}
