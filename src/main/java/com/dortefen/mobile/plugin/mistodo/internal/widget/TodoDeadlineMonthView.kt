/*
 * Draws each day cell of the calendar library's month page. onDrawSelected fills an inset
 * rectangle behind the selected day, and onDrawScheme draws nothing. onDrawText centres the day
 * number, using the paint chosen by the cell's state.
 */
package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp

/**
 * The deadline calendar's month grid, drawn like TodoDeadlineWeekView: a filled cell for the
 * selected day and the day number lifted a sixth of the cell height.
 */
class TodoDeadlineMonthView(context: Context) : MonthView(context) {
    /**
     * Inset of 4 dp, converted to pixels, kept between the selected fill and the cell edges.
     */
    private val mPadding = 4.toDp().toInt()

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        mSelectedPaint.style = Paint.Style.FILL
        canvas.drawRect((x + mPadding).toFloat(), (y + mPadding).toFloat(), (x + mItemWidth - mPadding).toFloat(), (y + mItemHeight - mPadding).toFloat(), mSelectedPaint)
        // Returning false tells MonthView not to go on to onDrawScheme for this cell.
        return false
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val cx = (x + mItemWidth / 2).toFloat()
        // Subtracting a sixth of the cell height raises the text. In a 60 px cell, the baseline
        // sits 10 px above the library's default.
        val baseLine = mTextBaseLine + y - mItemHeight / 6
        // The first match wins: selection beats today, and today beats a marked day of this month.
        // Days outside the month use the other-month paint even when marked.
        val paint = when {
            isSelected -> mSelectTextPaint
            calendar.isCurrentDay -> mCurDayTextPaint
            hasScheme && calendar.isCurrentMonth -> mSchemeTextPaint
            calendar.isCurrentMonth -> mCurMonthTextPaint
            else -> mOtherMonthTextPaint
        }
        canvas.drawText(calendar.day.toString(), cx, baseLine, paint)
    }
}
