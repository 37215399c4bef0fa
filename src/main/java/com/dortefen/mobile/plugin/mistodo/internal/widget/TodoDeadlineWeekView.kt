/*
 * Draws each day cell of a week row for the deadline calendar, built on the calendar library's
 * WeekView. The selected day gets a filled rectangle inset from the cell edges. Scheme markers are
 * never drawn, and day numbers are raised above the base line.
 */
package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.WeekView
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp

class TodoDeadlineWeekView(context: Context) : WeekView(context) {
    private val mPadding = 4.toDp().toInt()
    /**
     * The rectangle is inset by mPadding on all sides; for a 100 px cell at x = 200 with mPadding
     * of 12 px, it spans 212 to 288 horizontally.
     */
    override fun onDrawSelected(canvas: Canvas, calendar: Calendar?, x: Int, hasScheme: Boolean): Boolean {
        mSelectedPaint.style = Paint.Style.FILL
        canvas.drawRect((x + mPadding).toFloat(), mPadding.toFloat(), (x + mItemWidth - mPadding).toFloat(), (mItemHeight - mPadding).toFloat(), mSelectedPaint)
        return false
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int) {
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, hasScheme: Boolean, isSelected: Boolean) {
        val cx: Int = x + mItemWidth / 2
        // Raises the text by one sixth of the cell height, for example 20 px for a 120 px cell.
        val top = -mItemHeight / 6
        if (isSelected) {
            canvas.drawText(calendar.day.toString(), cx.toFloat(), (mTextBaseLine + top).toFloat(), mSelectTextPaint)
        } else if (hasScheme) {
            canvas.drawText(calendar.day.toString(), cx.toFloat(), (mTextBaseLine + top).toFloat(),
                    if (calendar.isCurrentDay) mCurDayTextPaint else if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint)

        } else {
            canvas.drawText(calendar.day.toString(), cx.toFloat(), (mTextBaseLine + top).toFloat(),
                    if (calendar.isCurrentDay) mCurDayTextPaint else if (calendar.isCurrentMonth) mCurMonthTextPaint else mOtherMonthTextPaint)
        }
    }
}
