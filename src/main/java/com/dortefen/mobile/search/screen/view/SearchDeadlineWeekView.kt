/*
 * Draws the single-row week form of the deadline calendar. A selected day gets a filled rectangle
 * inset from its cell, and onDrawText then picks a paint for the day number based on selection,
 * scheme, today and current month. The paints themselves come from the library's defaults, and
 * scheme markers are never drawn.
 */
package com.dortefen.mobile.search.screen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.WeekView
import com.dortefen.mobile.base.app.BaseApplication

class SearchDeadlineWeekView : WeekView {

    /**
     * Inset in whole pixels applied to all four sides of the selection rectangle.
     */
    private val mPadding = toDp(4).toInt()


    constructor(context: Context): super(context)


    private fun toDp(dp: Int): Float {
        val metric = BaseApplication.getAppContext().resources.displayMetrics
        return TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metric)

    }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar?, x: Int, hasScheme: Boolean): Boolean {
        mSelectedPaint.style = Paint.Style.FILL
        // With x = 0, mItemWidth = 100 and mPadding = 12, the rectangle spans 12 to 88
        // horizontally and 12 to mItemHeight - 12 vertically.
        canvas.drawRect(x + mPadding.toFloat(), mPadding.toFloat(),
            (x + mItemWidth - mPadding).toFloat(), (mItemHeight - mPadding).toFloat(), mSelectedPaint)
        return false
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int) {
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, hasScheme: Boolean, isSelected: Boolean) {
        val cx = x + mItemWidth / 2
        // A week view has one row, so the shift is taken from 0 rather than a row top: the text
        // rises by a sixth of the cell height.
        val top = -mItemHeight / 6
        if (isSelected) {
            canvas.drawText(calendar.day.toString(), cx.toFloat(), mTextBaseLine + top, mSelectTextPaint)
        } else if (hasScheme) {
            // Among scheme days, today keeps its current-day paint and days outside the current
            // month keep the other-month paint; only in-month days use the scheme paint.
            canvas.drawText(calendar.day.toString(), cx.toFloat(), mTextBaseLine + top, if (calendar.isCurrentDay) {
                mCurDayTextPaint
            } else if (calendar.isCurrentMonth) {
                mSchemeTextPaint
            } else {
                mOtherMonthTextPaint
            })

        } else {
            canvas.drawText(calendar.day.toString(), cx.toFloat(), mTextBaseLine + top,
                if (calendar.isCurrentDay) {
                    mCurDayTextPaint
                } else if (calendar.isCurrentMonth) {
                    mCurMonthTextPaint
                } else {
                    mOtherMonthTextPaint
                })
        }
    }
}
