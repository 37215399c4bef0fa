/*
 * Shows a dialog pinned to the bottom of the screen where the user picks a start day and an end
 * day on a CalendarView, and can set either one to unlimited. startDate and endDate hold epoch
 * millis, with -1 meaning unlimited. The click handlers, the calendar select callback and the
 * confirm step all share these fields. isSelectEndTime decides which of the two fields the
 * calendar and the unlimited toggle edit. onCreate inflates the layout, then initView wires the
 * listeners, then initData fills the labels. On confirm the chosen days are widened to whole days
 * and sent with key to OnConfirmClickListener.
 */
package com.dortefen.mobile.search.screen.type

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.haibin.calendarview.CalendarView
import com.dortefen.mobile.search.R
import com.dortefen.mobile.search.screen.view.SearchDeadlineMonthView
import com.dortefen.mobile.search.screen.view.SearchDeadlineWeekView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Pass -1 for st or et to open with that side set to unlimited. Any value of zero or below shows
 * 不限, but only -1 lights the unlimited icon. A null key is stored as "".
 */
class InitScreenDateView(
    context: Context,
    key: String?,
    st: Long,
    et: Long,
    themeResId: Int)
    : Dialog(context, themeResId), View.OnClickListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {
    /**
     * False (the default) while the start field is active, true after the end field is tapped.
     * Calendar picks and the unlimited toggle write to the field it names.
     */
    private var isSelectEndTime = false
    private var onConfirmClickListener: OnConfirmClickListener? = null
    /**
     * Both defaults are replaced by st and et in init, so they only matter as initial values.
     */
    private var startDate = System.currentTimeMillis()
    private var endDate = System.currentTimeMillis()
    private var key: String = ""
    /**
     * Formats millis as yyyy-MM-dd for the two date labels; a Long is accepted because
     * SimpleDateFormat.format takes a Number.
     */
    private val sdfYDM = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    init {
        //初始化 控件所需参数  是否为结束时间 默认为开始时间   默认开始时间信息  默认结束时间信息
        this.key = key ?: ""
        startDate = st
        endDate = et
    }

    /**
     * Keeps the day of endDate and moves it to 23:59:59.000 in the default time zone, e.g. D
     * 08:10:05.123 becomes D 23:59:59.000. When endDate is -1 the caller discards the result.
     */
    private fun getThisDayLastTime(): Long { //获取当前日期最后时刻时间戳
        val mCalendar = Calendar.getInstance()
        mCalendar.timeInMillis = endDate
        mCalendar.set(
            mCalendar[Calendar.YEAR],
            mCalendar[Calendar.MONTH],
            mCalendar[Calendar.DAY_OF_MONTH],
            23,
            59,
            59
        )
        // set(y, m, d, h, min, s) does not touch milliseconds, so any leftover from endDate is
        // cleared here.
        mCalendar[Calendar.MILLISECOND] = 0
        return mCalendar.timeInMillis
    }

    /**
     * Keeps the day of startDate and moves it to 00:00:00.000, e.g. D 15:30 becomes D
     * 00:00:00.000. When startDate is -1 the result is replaced by -1.
     */
    private fun getThisDayZeroTime(): Long { //获取当前日期0时0时0分0秒时间戳
        val mCalendar = Calendar.getInstance()
        mCalendar.timeInMillis = startDate
        mCalendar.set(
            mCalendar[Calendar.YEAR],
            mCalendar[Calendar.MONTH],
            mCalendar[Calendar.DAY_OF_MONTH],
            0,
            0,
            0
        )
        mCalendar[Calendar.MILLISECOND] = 0
        return mCalendar.timeInMillis
    }

    /**
     * The icon reflects startDate only, because the start field is active when the dialog opens.
     */
    private fun initData() {
        if (startDate == -1L) {
            Glide.with(context).load(R.drawable.search_select_yes).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
        } else {
            Glide.with(context).load(R.drawable.search_select_no).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
        }
        if (startDate > 0) {
            (findViewById<View>(R.id.search_select_date_startTime) as TextView).text = sdfYDM.format(startDate)
        } else {
            (findViewById<View>(R.id.search_select_date_startTime) as TextView).text = "不限"
        }
        if (endDate > 0) {
            (findViewById<View>(R.id.search_select_date_endTime) as TextView).text = sdfYDM.format(endDate)
        } else {
            (findViewById<View>(R.id.search_select_date_endTime) as TextView).text = "不限"
        }
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    private fun initView() {
        val window: Window = window!!
        val wl: WindowManager.LayoutParams = window.getAttributes()
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT //设置宽度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setGravity(Gravity.BOTTOM)
        window.attributes = wl
        window.setWindowAnimations(R.style.SearchBottomDialog_Animation)
        // The custom month and week view classes decide how the calendar cells are drawn.
        findViewById<CalendarView>(R.id.calendar_view).setMonthView(SearchDeadlineMonthView::class.java)
        findViewById<CalendarView>(R.id.calendar_view).setWeekView(SearchDeadlineWeekView::class.java)
        findViewById<View>(R.id.iv_screen_close).setOnClickListener(this)
        findViewById<View>(R.id.tv_screen_confirm).setOnClickListener(this)
        findViewById<View>(R.id.search_select_date_left).setOnClickListener(this)
        findViewById<View>(R.id.search_select_date_right).setOnClickListener(this)
        findViewById<View>(R.id.search_select_date_infinity).setOnClickListener(this)
        findViewById<View>(R.id.search_select_date_startTime_layout).setOnClickListener(this)
        findViewById<View>(R.id.search_select_date_endTime_layout).setOnClickListener(this)
        findViewById<CalendarView>(R.id.calendar_view).setOnMonthChangeListener(this)
        findViewById<CalendarView>(R.id.calendar_view).setOnCalendarSelectListener(this)
    }


    /**
     * All clickable views share this one handler and are told apart by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_screen_close -> dismiss() //取消
            R.id.tv_screen_confirm -> { //确认回调
                // An empty map tells the listener that neither bound is set.
                val timeMap = HashMap<String, Long>()
                val zeroTime = getThisDayZeroTime()
                val endTime = getThisDayLastTime()
                var legal = true
                // If both sides are unlimited, the map stays empty and confirm always succeeds.
                if (startDate < 0 && endDate < 0) {
                    timeMap.clear()
                } else {
                    var startTime = zeroTime
                    if (startDate < 0) {
                        startTime = -1
                    }
                    var endTimes = endTime
                    if (endDate < 0) {
                        endTimes = -1
                    }
                    // Only a bounded end is compared. A start of -1 is below any end of 0 or more,
                    // so an unlimited start always passes. An end earlier than the start shows a
                    // toast, skips the callback and keeps the dialog open.
                    if (endTimes >= 0 && endTimes < startTime) {
                        legal = false
                    } else {
                        // Either value may be -1 here, meaning that side is unlimited.
                        timeMap["startTime"] = startTime
                        timeMap["endTime"] = endTimes
                    }
                }
                if (legal) {
                    onConfirmClickListener?.onConfirmClick(timeMap, key)
                    dismiss()
                } else {
                    Toast.makeText(context,"结束时间不应晚于开始时间",Toast.LENGTH_SHORT).show()

                }
            }
            R.id.search_select_date_left ->
                //日曆翻到上一个月
                findViewById<CalendarView>(R.id.calendar_view).scrollToPre()
            R.id.search_select_date_right -> //日曆翻到下一个月
                findViewById<CalendarView>(R.id.calendar_view).scrollToNext()
            // Toggles only the side chosen by isSelectEndTime. Turning unlimited off resets that
            // side to the current moment and scrolls the calendar to today.
            R.id.search_select_date_infinity ->
                //选择 开始或结束时间不限
                if (isSelectEndTime) {
                    if (endDate == -1L) {
                        endDate = System.currentTimeMillis()
                        Glide.with(context).load(R.drawable.search_select_no).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
                        val mCalendar = Calendar.getInstance()
                        // java.util.Calendar counts months from 0, so 1 is added for the calendar
                        // view's month argument.
                        findViewById<CalendarView>(R.id.calendar_view)
                            .scrollToCalendar(mCalendar[Calendar.YEAR], mCalendar[Calendar.MONTH] + 1, mCalendar[Calendar.DAY_OF_MONTH])
                    } else {
                        endDate = -1
                        Glide.with(context).load(R.drawable.search_select_yes).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
                        (findViewById<View>(R.id.search_select_date_endTime) as TextView).text = "不限"
                    }
                } else {
                    // Same toggle as above, applied to startDate.
                    if (startDate == -1L) {
                        startDate = System.currentTimeMillis()
                        Glide.with(context).load(R.drawable.search_select_no).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
                        val mCalendar = Calendar.getInstance()
                        findViewById<CalendarView>(R.id.calendar_view)
                            .scrollToCalendar(mCalendar[Calendar.YEAR], mCalendar[Calendar.MONTH] + 1, mCalendar[Calendar.DAY_OF_MONTH])
                    } else {
                        startDate = -1
                        Glide.with(context).load(R.drawable.search_select_yes).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
                        (findViewById<View>(R.id.search_select_date_startTime) as TextView).text = "不限"
                    }
                }
            // Makes the start field active: it gets the blue background and white text, and the
            // end field is greyed.
            R.id.search_select_date_startTime_layout -> {
                isSelectEndTime = false

                //"开始时间"背景 设为蓝色   "结束时间"设为默认背景  "结束时间"字体 设为#A8ACB3、#1B1C1E   "开始时间"字体 设为#FFFFFF
                findViewById<View>(R.id.search_select_date_endTime_layout)
                    .setBackgroundColor(Color.parseColor("#F8F9F9"))
                findViewById<View>(R.id.search_select_date_startTime_layout)
                    .setBackgroundColor(Color.parseColor("#1564FF"))
                (findViewById<View>(R.id.search_select_date_endTime_title) as TextView )
                    .setTextColor(Color.parseColor("#A8ACB3"))
                (findViewById<View>(R.id.search_select_date_endTime) as TextView )
                    .setTextColor(Color.parseColor("#1B1C1E"))
                (findViewById<View>(R.id.search_select_date_startTime_title) as TextView )
                    .setTextColor(Color.parseColor("#FFFFFF"))
                (findViewById<View>(R.id.search_select_date_startTime) as TextView )
                    .setTextColor(Color.parseColor("#FFFFFF"))
                // Swaps the strip background to the variant for the active field.
                val calendarMonthView: View = findViewById(R.id.search_select_date_time_style)
                calendarMonthView.background = context.resources.getDrawable(R.drawable.search_screen_time_bg1,null)
                // Re-syncs the shared unlimited icon, because it shows the state of whichever
                // field is active.
                if (startDate != -1L) {
                    Glide.with(context).load(R.drawable.search_select_no).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
                } else {
                    Glide.with(context).load(R.drawable.search_select_yes).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
                }
            }
            // Mirror of the start branch, making the end field active.
            R.id.search_select_date_endTime_layout -> {
                isSelectEndTime = true

                //"结束时间"背景 设为蓝色   "开始时间"设为默认背景  "开始时间"字体 设为#A8ACB3、#1B1C1E   "结束时间"字体 设为#FFFFFF
                findViewById<View>(R.id.search_select_date_endTime_layout)
                    .setBackgroundColor(Color.parseColor("#1564FF"))
                findViewById<View>(R.id.search_select_date_startTime_layout)
                    .setBackgroundColor(Color.parseColor("#F8F9F9"))
                (findViewById<View>(R.id.search_select_date_endTime_title) as TextView )
                    .setTextColor(Color.parseColor("#FFFFFF"))
                (findViewById<View>(R.id.search_select_date_endTime) as TextView )
                    .setTextColor(Color.parseColor("#FFFFFF"))
                (findViewById<View>(R.id.search_select_date_startTime_title) as TextView )
                    .setTextColor(Color.parseColor("#A8ACB3"))
                (findViewById<View>(R.id.search_select_date_startTime) as TextView )
                    .setTextColor(Color.parseColor("#1B1C1E"))
                val calendarMonthView: View = findViewById(R.id.search_select_date_time_style)
                calendarMonthView.background = context.resources.getDrawable(R.drawable.search_screen_time_bg2,null)
                // Same icon re-sync as the start branch, now for endDate.
                if (endDate != -1L) {
                    Glide.with(context).load(R.drawable.search_select_no).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
                } else {
                    Glide.with(context).load(R.drawable.search_select_yes).into(findViewById<ImageView>(R.id.search_select_date_infinity_icon))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_search_screen_date)
        initView()
        initData()
    }

    /**
     * Formats the header month with two digits, e.g. year Y and month 3 give "Y年03月".
     */
    override fun onMonthChange(year: Int, month: Int) {
        (findViewById<View>(R.id.search_select_date_text) as TextView )
            .setText("" + year + "年" + String.format("%02d", month) + "月")
    }

    /**
     * Stores the picked day as raw millis. Widening to whole days only happens at confirm. A null
     * calendar changes nothing.
     */
    override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
        if (isSelectEndTime) {
            if (calendar != null) {
                // This overwrites a -1, so picking a day ends the unlimited state for that side,
                // although the icon is not redrawn here.
                endDate = calendar.timeInMillis
                (findViewById<View>(R.id.search_select_date_endTime) as TextView )
                    .setText(sdfYDM.format(calendar.timeInMillis))
            }
        } else {
            if (calendar != null) {
                startDate = calendar.timeInMillis
                (findViewById<View>(R.id.search_select_date_startTime) as TextView )
                    .setText(sdfYDM.format(calendar.timeInMillis))
            }
        }
    }

    override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {}
    /**
     * Without a listener, confirm still checks the range and dismisses the dialog, but reports
     * nothing.
     */
    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener
    }

    interface OnConfirmClickListener { //回调接口
        fun onConfirmClick(map: HashMap<String, Long>, key: String)
    }
}
