/*
 * Shows a date picker dialog for choosing a start day and an end day, and reports them as
 * millisecond bounds. The constructor stores the initial range, then builds and shows the picker.
 * The layout callback binds the two date rows, and tapping a row sets isStart, which sends each
 * wheel change to setStartTime or setEndTime. Confirm widens the range to whole days and passes a
 * map and the caller's key to the registered listener.
 */
package com.dortefen.mobile.plugin.mistodo.internal.todoscreen.screenitemview

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.dortefen.mobile.plugin.mistodo.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * st and et are epoch milliseconds for the initial start and end days. key is handed back
 * unchanged on each confirmation, and a null key becomes an empty string.
 */
class InitDatePickerView(context: Context, key: String?, st: Long, et: Long) {

    private var pvTime: TimePickerView? = null

    private var startTime: TextView? = null
    private var endTime: TextView? = null
    private var startTimeWeek: TextView? = null
    private var endTimeWeek: TextView? = null

    /**
     * Replaced from st and et in init, then updated by setStartTime and setEndTime as the wheel
     * moves.
     */
    private var startDate = Date(System.currentTimeMillis())
    private var endDate = Date(System.currentTimeMillis())

    /**
     * True while the start row is selected, and it decides which date the wheel edits. It starts
     * true, which matches the picker's initial date of startDate.
     */
    private var isStart = true
    private var key = ""

    private var onConfirmClickListener: OnConfirmClickListener? = null

    init {
        this.key = key ?: ""
        startDate = Date(st)
        endDate = Date(et)
        initTimePicker(context)
        pvTime!!.show()
    }

    private fun getDateToCalender(date: Date): Calendar {
        val instance: Calendar = Calendar.getInstance()
        instance.time = date
        return instance
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array directly.
     * A Wednesday gives 4 - 1 = 3, the fourth name. The guard maps any negative index to 0.
     */
    private fun getDateToWeek(date: Date): String {
        val weekNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val instance: Calendar = Calendar.getInstance()
        instance.time = date
        return weekNames[if (instance.get(Calendar.DAY_OF_WEEK) - 1 < 0) 0 else instance.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * Moves endDate to 23:59:59.000 of the same day in the default time zone, so the range covers
     * the whole last day. A time of 14:30 becomes 23:59:59.000.
     */
    fun getThisDayLastTime(): Long {
        val instance: Calendar = Calendar.getInstance()
        instance.time = endDate
        instance.set(instance.get(Calendar.YEAR),
                instance.get(Calendar.MONDAY),
                instance.get(Calendar.DAY_OF_MONTH),
                23,
                59,
                59)
        instance.set(Calendar.MILLISECOND, 0)
        return instance.timeInMillis
    }

    /**
     * Moves startDate to 00:00:00.000 of its day, which is the inclusive lower bound of the range.
     */
    fun getThisDayZeroTime(): Long {
        val instance: Calendar = Calendar.getInstance()
        instance.time = startDate
        instance.set(instance.get(Calendar.YEAR),
                instance.get(Calendar.MONDAY),
                instance.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        instance.set(Calendar.MILLISECOND, 0)
        return instance.timeInMillis
    }

    private fun getTime(date: Date): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        return sdf.format(date)
    }

    private fun initTimePicker(context: Context) {
        // The layout callback receives the inflated picker root and binds the header, the rows and
        // the buttons. The TextView fields stay null until it runs.
        pvTime = TimePickerBuilder(context, null)
                .setLayoutRes(R.layout.todo_screen_choose_time
                ) { p0 ->
                    lateinit var startBg: RelativeLayout
                    lateinit var endBg: RelativeLayout
                    startBg = p0?.findViewById(R.id.rl_screen_begin)!!
                    endBg = p0.findViewById(R.id.rl_screen_end)
                    startTime = p0.findViewById(R.id.tv_screen_begin_time)
                    endTime = p0.findViewById(R.id.tv_screen_end_time)
                    startTimeWeek = p0.findViewById(R.id.tv_screen_begin_time_weekday)
                    endTimeWeek = p0.findViewById(R.id.tv_screen_end_time_weekday)
                    val ivDivision: ImageView = p0.findViewById(R.id.iv_screen_division)
                    val ivClose: ImageView = p0.findViewById(R.id.iv_screen_close)
                    val title: TextView = p0.findViewById(R.id.tv_screen_title)
                    val confirm: TextView = p0.findViewById(R.id.tv_screen_confirm)
                    ivClose.setOnClickListener { pvTime!!.dismiss() }
                    confirm.setOnClickListener {
                        // Compares whole-day bounds, so a start and end on the same day pass,
                        // because midnight is earlier than 23:59:59. An end day before the start
                        // day gets a toast, and the dialog stays open.
                        if (getThisDayZeroTime() < getThisDayLastTime()) {
                            pvTime!!.dismiss()
                            // The listener reads the bounds under the keys "startTime" and
                            // "endTime"; both are recomputed from the current dates.
                            val map: HashMap<String, Long> = HashMap()
                            map["startTime"] = getThisDayZeroTime()
                            map["endTime"] = getThisDayLastTime()
                            onConfirmClickListener!!.onConfirmClick(map, key)
                        } else {
                            Toast.makeText(context, "日期选择错误，开始日期应小于等于结束日期", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Fills both rows with the initial dates, which needs the TextViews bound just
                    // above.
                    setStartTime(startDate)
                    setEndTime(endDate)
                    // Selecting a row moves the wheel to that row's stored date, highlights the
                    // row and dims the other, so the wheel always shows the date it edits.
                    startBg.setOnClickListener {
                        title.text = ("选择开始时间")
                        val date = Calendar.getInstance()
                        date.time = startDate
                        pvTime!!.setDate(date)
                        startBg.setBackgroundColor(context.resources.getColor(R.color.todo_FFA94C))
                        startTime!!.setTextColor(Color.WHITE)
                        startTimeWeek!!.setTextColor(Color.WHITE)
                        endBg.setBackgroundColor(context.resources.getColor(R.color.todo_F8F9F9))
                        endTime!!.setTextColor(context.resources.getColor(R.color.todo_101D37))
                        endTimeWeek!!.setTextColor(context.resources.getColor(R.color.todo_101D37))
                        ivDivision.background = context.resources.getDrawable(R.drawable.todo_screen_time_bg1, null)
                        isStart = true
                    }
                    endBg.setOnClickListener {
                        title.text = ("选择结束时间")
                        val date = Calendar.getInstance()
                        date.time = endDate
                        pvTime!!.setDate(date)
                        endBg.setBackgroundColor(context.resources.getColor(R.color.todo_FFA94C))
                        endTime!!.setTextColor(Color.WHITE)
                        endTimeWeek!!.setTextColor(Color.WHITE)
                        startBg.setBackgroundColor(context.resources.getColor(R.color.todo_F8F9F9))
                        startTime!!.setTextColor(context.resources.getColor(R.color.todo_101D37))
                        startTimeWeek!!.setTextColor(context.resources.getColor(R.color.todo_101D37))
                        ivDivision.background = context.resources.getDrawable(R.drawable.todo_screen_time_bg2, null)
                        isStart = false
                    }
                }.setType(booleanArrayOf(true, true, true, false, false, false))
                .setDividerColor(Color.TRANSPARENT)
                .setContentTextSize(18)
                .setTextColorCenter(0xff333333.toInt())
                .setLineSpacingMultiplier(2.5f)
                .setBgColor(Color.WHITE)
                .setTextColorOut(0xffC9C9C9.toInt())
                .setOutSideColor(0x66000000)
                .setDate(getDateToCalender(startDate))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setOutSideCancelable(false)
                .setTimeSelectChangeListener {
                    // Runs on each wheel change. The new date is stored even when the range is out
                    // of order, with only a toast as a warning; the confirm check is what blocks
                    // an inverted range.
                    if (isStart) {
                        setStartTime(it)
                        if (it.compareTo(endDate) > 0) {
                            Toast.makeText(context, "开始日期不能大于结束日期", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        setEndTime(it)
                        if (it.compareTo(startDate) < 0) {
                            Toast.makeText(context, "结束日期不能小于开始日期", Toast.LENGTH_SHORT).show()
                        }
                    }
                }.build()
    }

    /**
     * Needs the end TextViews bound by the layout callback, or the !! throws. Updates the stored
     * date and both labels together.
     */
    fun setEndTime(time: Date) {
        this.endDate = time
        endTime!!.text = (getTime(time))
        endTimeWeek!!.text = (getDateToWeek(time))
    }

    /**
     * Works like setEndTime for the start row. The change listener and the confirm check compare
     * the date stored here.
     */
    fun setStartTime(time: Date) {
        this.startDate = time
        startTime!!.text = (getTime(time))
        startTimeWeek!!.text = (getDateToWeek(time))
    }

    /**
     * Receives the whole-day millisecond bounds and the key given to the constructor.
     */
    interface OnConfirmClickListener {
        fun onConfirmClick(map: HashMap<String, Long>, key: String)
    }

    /**
     * Must be called before the user taps confirm, because the picker is already showing after
     * construction and the confirm handler dereferences this listener with !!.
     */
    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener
    }
}
