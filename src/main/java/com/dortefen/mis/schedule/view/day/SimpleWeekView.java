/*
 * Draws each day cell of a calendar week row: a filled circle behind the selected day, and behind
 * today when today is not selected, then the day number with its lunar text below it, then per-day
 * scheme marks. onPreviewHook sets the colors and the circle radius that onDrawSelected and
 * onDrawText both use. onDrawScheme adds a dot or a small colored label for each scheme.
 * Holiday-type schemes only change the color of the lunar line.
 */
package com.dortefen.mis.schedule.view.day;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.dortefen.mis.schedule.util.CalendarUtil;

import java.util.List;

public class SimpleWeekView extends WeekView {

    /**
     * 画点击的圆形背景
     */
    private float mRadius;

    /**
     * Fills the circle behind today when today is not the selected day; onDrawText draws it at the
     * same center and radius as the selection circle.
     */
    private Paint mCurrentDayPaint = new Paint();

    /**
     * Radius in pixels of the scheme dot; with the extra 5 px the dot's lowest point sits 5 px
     * above the cell bottom, so a 120 px cell puts its center at 109.
     */
    private float mPointRadius = 6f;

    /**
     * 日程
     */
    private Paint mSchemeBasicPaint = new Paint();

    /**
     * 上班
     */
    private Paint mWorkdayPaint = new Paint();

    /**
     * 节假日
     */
    private Paint mHolidayPaint = new Paint();

    /**
     * Sets up the extra paints, then loads one typeface from the app assets and applies it to the
     * base class's text paints and to mWorkdayPaint; mHolidayPaint keeps the default face, and its
     * 12dp size is later replaced in onPreviewHook.
     */
    public SimpleWeekView(Context context) {
        super(context);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(0xFFFF5319);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xFFFFDDD2);

        mWorkdayPaint.setAntiAlias(true);
        mWorkdayPaint.setStyle(Paint.Style.FILL);
        mWorkdayPaint.setColor(0xFF01B218);
        mWorkdayPaint.setTextSize(CalendarUtil.dipToPx(context, 11));

        mHolidayPaint.setAntiAlias(true);
        mHolidayPaint.setStyle(Paint.Style.FILL);
        mHolidayPaint.setTextAlign(Paint.Align.CENTER);
        mHolidayPaint.setColor(0xFF39A348);
        mHolidayPaint.setTextSize(CalendarUtil.dipToPx(context, 12));

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "don58-Regular.ttf");
        mOtherMonthTextPaint.setTypeface(typeface);
        mCurMonthTextPaint.setTypeface(typeface);
        mCurDayTextPaint.setTypeface(typeface);
        mSelectTextPaint.setTypeface(typeface);
        mSchemeTextPaint.setTypeface(typeface);
        mWorkdayPaint.setTypeface(typeface);
    }


    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // A day with no schemes list, or an empty one, gets no marks.
        if (schemes == null || schemes.size() == 0) {
            return;
        }
        for (Calendar.Scheme scheme : schemes) {
            // Types 1 and 4 get a dot centered near the cell bottom; every other type gets its
            // text drawn as a label, and all labels of one day share the same position.
            if (scheme.getType() == 1 || scheme.getType() == 4) {
                float y = mItemHeight;
                canvas.drawCircle(x + mItemWidth / 2f, y - mPointRadius - 5, mPointRadius, mSchemeBasicPaint);
            } else {
                // The label starts 35 px left of the cell's right edge, on a fixed 40 px baseline,
                // and runs rightward because this paint keeps the default left alignment; for x =
                // 200 and a width of 100 it starts at 265.
                float xStart = x + mItemWidth - 35;
                // The shared paint is recolored for each label, so it keeps the color of the last
                // scheme drawn.
                mWorkdayPaint.setColor(scheme.getShcemeColor());
                canvas.drawText(scheme.getScheme(), xStart, 40f, mWorkdayPaint);
            }
        }
    }


    /**
     * 绘制选中的日子
     *
     * @param canvas   canvas
     * @param calendar 日历日历calendar
     * @param x        日历Card x起点坐标
     * @param hasScheme hasScheme 是否是标记的日期
     * @return true
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The center sits 1.35 radii below the cell top, leaving 0.35 radius of space above the
        // circle; a 40 px selected text size gives mRadius 32 and a center at 43.2.
        float circleY = mRadius * 1.35f;
        canvas.drawCircle(x + mItemWidth / 2f, circleY, mRadius, mSelectedPaint);
        return true;
    }

    /**
     * 绘制文本
     *
     * @param canvas     canvas
     * @param calendar   日历
     * @param x          日历Card x起点
     * @param hasScheme  是否是标记的日期
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // Horizontal center of the cell; the day number uses baseline top and the lunar line uses
        // bottom, so text sizes 20 and 12 give 28 and 46.
        float cx = x + mItemWidth / 2;
        float top = mOtherMonthTextPaint.getTextSize() * 1.4f;
        float bottom = mSelectedLunarTextPaint.getTextSize() * 1.5f + top;

        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // -1 means no holiday-type scheme was found; otherwise the first scheme of type 100, 103,
        // 104 or 106, in list order, supplies the color.
        int holidayColor = -1;
        if (schemes != null) {
            for (Calendar.Scheme scheme : schemes) {
                if (scheme.getType() == 100
                        || scheme.getType() == 104
                        || scheme.getType() == 103
                        || scheme.getType() == 106) {
                    holidayColor = scheme.getShcemeColor();
                    break;
                }
            }
        }

        // Skipped for a selected today because the selection circle from onDrawSelected covers the
        // same spot.
        if (calendar.isCurrentDay() && !isSelected) {
            float circleY = mRadius * 1.35f;
            canvas.drawCircle(cx, circleY, mRadius, mCurrentDayPaint);
        }
        if (isSelected) {
            //选中的日
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    top,
                    mSelectTextPaint);

            // mHolidayPaint keeps whatever color it was given last, so it is recolored before use.
            if (holidayColor != -1) {
                mHolidayPaint.setColor(holidayColor);
                canvas.drawText(calendar.getLunar(),
                        cx,
                        bottom,
                        mHolidayPaint);
            } else {
                canvas.drawText(calendar.getLunar(),
                        cx,
                        bottom,
                        mSelectedLunarTextPaint);
            }

        } else if (hasScheme) {
            //标记的日
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

            if (holidayColor != -1) {
                mHolidayPaint.setColor(holidayColor);
                canvas.drawText(calendar.getLunar(),
                        cx,
                        bottom,
                        mHolidayPaint);
            } else {
                canvas.drawText(calendar.getLunar(),
                        cx,
                        bottom,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint : mSchemeLunarTextPaint);
            }
        } else {
            //未选择的日
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            // This branch does not recolor mHolidayPaint, so it draws with the color it last
            // received.
            if (holidayColor != -1) {
                canvas.drawText(calendar.getLunar(),
                        cx,
                        bottom,
                        mHolidayPaint);
            } else {
                canvas.drawText(calendar.getLunar(),
                        cx,
                        bottom,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                                calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
            }
        }
    }

    /**
     * 设置文本属性和半径
     */
    @Override
    protected void onPreviewHook() {
        // mRadius follows the selected text size (40 px gives 32) and stays 0 until this hook has
        // run.
        mRadius = mSelectTextPaint.getTextSize() * 0.8f;
        mOtherMonthLunarTextPaint.setColor(0xff999999);
        mSelectedLunarTextPaint.setColor(0xffFF5319);
        mCurDayLunarTextPaint.setColor(0xffFF5319);
        mOtherMonthTextPaint.setColor(0xff808080);
        mCurDayTextPaint.setColor(0xffFF5319);
        mSchemeTextPaint.setColor(0xff333333);
        mSelectedPaint.setColor(0xffFF5319);
        mCurDayLunarTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        // The holiday lunar text takes the current-day lunar size, which replaces the 12dp size
        // set in the constructor.
        mHolidayPaint.setTextSize(mCurDayLunarTextPaint.getTextSize());
    }


}
