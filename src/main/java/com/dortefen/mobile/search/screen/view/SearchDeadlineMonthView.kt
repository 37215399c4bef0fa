/*
 * Draws one month of the calendar library's grid for a deadline picker. initPaint recolours the
 * library's text paints after the superclass creates them. While drawing a day, onDrawSelected
 * paints a circle behind selected days and onDrawText picks the paint for the day number. Today
 * gets a white circle when not selected and a blue one when selected; other selected days get a
 * grey circle. Scheme markers are never drawn.
 */
package com.dortefen.mobile.search.screen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.dortefen.mobile.base.app.BaseApplication

class SearchDeadlineMonthView(context: Context) : MonthView(context) {

    /**
     * Circle radius in pixels; since the centre sits at y + mRadio, the circle's top touches the
     * top edge of the cell.
     */
    private val mRadio = toDp(14)
    /**
     * Used only for today's circle when the day is not selected, so today's blue number sits on a
     * white disc.
     */
    private val mCurDatPaint by lazy {
        val p = Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            color = Color.parseColor("#FFFFFF")
            textSize = toDp(16)
        }

        p
    }


    override fun initPaint() {
        // super must run first so the inherited paints exist before their colours and sizes are
        // changed.
        super.initPaint()
        mCurDayTextPaint.apply {
            color =  Color.parseColor("#1564FF")
            textSize = toDp(16)
            isFakeBoldText = false
        }

        mCurMonthTextPaint.apply {
            color = Color.parseColor("#101D37")
            isFakeBoldText = false
            textSize = toDp(16)
        }

        mOtherMonthTextPaint.apply {
            color = Color.parseColor("#D8DEEB")
            textSize = toDp(16)
            isFakeBoldText = false
        }

        mSelectedPaint.apply {
            style = Paint.Style.FILL
        }


        mSelectTextPaint.apply {
            isFakeBoldText = false
            color = Color.parseColor("#101D37")
            textSize = toDp(16)
        }


    }

    private fun toDp(dp: Int): Float {
        // Uses the application's display metrics, not this view's context; at density 3.0, 16 dp
        // gives 48 px.
        val metric = BaseApplication.getAppContext().resources.displayMetrics
        return TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metric)

    }



    override fun onDrawSelected(canvas: Canvas, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        // Today stays blue when selected and its number turns white; other selected days get a
        // light grey circle.
        if (calendar != null && calendar.isCurrentDay) {
            mSelectedPaint.color = Color.parseColor("#1564FF")
        } else {
            mSelectedPaint.color = Color.parseColor("#E4E7ED")
        }
        canvas.drawCircle(x + mItemWidth / 2f,  y + mRadio,  mRadio, mSelectedPaint)
        return false
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val cx = x + mItemWidth / 2
        // Lifts the text by a sixth of the cell height; with a 60 px tall cell the number is drawn
        // 10 px above the library baseline.
        val top = y - mItemHeight / 6 - 0
        if (isSelected) {

            // White on today's blue circle, dark on the grey circle of any other selected day.
            mSelectTextPaint.color = if (calendar.isCurrentDay) {
                Color.parseColor("#FFFFFF")
            } else {
                Color.parseColor("#101D37")
            }

            canvas.drawText(calendar.day.toString(), cx.toFloat(), mTextBaseLine + top, mSelectTextPaint)
        } else if (calendar.isCurrentDay) {

            canvas.drawCircle(x + mItemWidth / 2f,  y + mRadio,  mRadio, mCurDatPaint)

            canvas.drawText(calendar.day.toString(), cx.toFloat(), mTextBaseLine + top, mCurDayTextPaint)
        } else {
            canvas.drawText(calendar.day.toString(), cx.toFloat(), mTextBaseLine + top,
                if (calendar.isCurrentMonth) mCurMonthTextPaint else mOtherMonthTextPaint)
        }
    }

}
