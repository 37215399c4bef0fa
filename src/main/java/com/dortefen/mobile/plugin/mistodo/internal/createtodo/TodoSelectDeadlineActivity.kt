/*
 * Lets the user pick a deadline date, a time of day and a reminder offset, and sends them back as
 * an epoch-millisecond string and a minutes string. selectDeadline puts the current values into
 * the intent as extras and registers a callback on it. onCreate then runs initView, which sets up
 * the wheels, calendar and listeners, and after it initData, which reads the extras and moves
 * every view to match. The date lives in deadlineCalendar, while the hour and minute are kept in
 * separate fields. The two are merged only when the user submits, after showOverdueDialog has
 * checked that the result is not in the past.
 */
package com.dortefen.mobile.plugin.mistodo.internal.createtodo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.haibin.calendarview.CalendarView
import com.suke.widget.SwitchButton
import com.dortefen.mobile.lib.log.MisLog
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.internal.utils.format2String
import com.dortefen.mobile.plugin.mistodo.internal.utils.getSafeString
import com.dortefen.mobile.plugin.mistodo.internal.utils.onClickListener
import com.dortefen.mobile.plugin.mistodo.internal.utils.safe2Int
import com.dortefen.mobile.plugin.mistodo.internal.utils.safe2Long
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoBasActivity
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCommonDialog
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoDeadlineMonthView
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoDeadlineWeekView
import java.util.Calendar

@SuppressLint("SetTextI18n")
class TodoSelectDeadlineActivity : TodoBasActivity() {

    companion object {

        /**
         * deadline is a millisecond timestamp string, where empty means none, and remindTime is a
         * minutes key of remindTipMap. The lambda reads the same "deadline" and "remindTime" keys
         * that callbackAndFinish puts into its map, so those keys must stay identical in both
         * places.
         */
        @JvmStatic
        fun selectDeadline(
            context: Context,
            deadline: String,
            remindTime: String,
            callback: (deadlineTimestamp: String, remindTime: String) -> Unit
        ) {
            val intent = Intent(context, TodoSelectDeadlineActivity::class.java)

            addCallback(intent) {
                callback(it["deadline"] as String, it["remindTime"] as String)
            }

            intent.putExtra("deadline", deadline)
            intent.putExtra("remindTime", remindTime)

            context.startActivity(intent)
        }
    }

    /**
     * Log tag used when an incoming remindTime is rejected.
     */
    private val tag = "TodoSelectDeadlineActivity"
    // 提醒时间（分钟）与提示文案的映射
    private val remindTipMap = mutableMapOf(
        "" to "不提醒",
        "5" to "截止前5分钟",
        "15" to "截止前15分钟",
        "30" to "截止前30分钟",
        "60" to "截止前1个小时",
        "120" to "截止前2个小时",
        "1440" to "截止前1天",
        "2880" to "截止前2天",
        "4320" to "截止前3天"
    )
    /**
     * Inverse of remindTipMap, used to turn a label picked on the notice wheel back into its
     * minutes key, for example "截止前1个小时" to "60". Every label in deadlineNotice must be a key
     * here.
     */
    private val remindTipFlipMap = mutableMapOf(
        "不提醒" to "",
        "截止前5分钟" to "5",
        "截止前15分钟" to "15",
        "截止前30分钟" to "30",
        "截止前1个小时" to "60",
        "截止前2个小时" to "120",
        "截止前1天" to "1440",
        "截止前2天" to "2880",
        "截止前3天" to "4320"
    )
    /**
     * Holds the chosen date; its hour and minute are overwritten from the hour and minute fields
     * only at submit time.
     */
    internal val deadlineCalendar = Calendar.getInstance()
    /**
     * Minutes before the deadline at which to remind; an empty string means no reminder.
     */
    internal var deadlineRemindTime = "30"
    /**
     * Mirrors the deadlineEnable switch and decides whether submit returns a deadline or two empty
     * strings.
     */
    internal var enableDeadline = true
    /**
     * Default time of day is 18:00; initData uses these values to build the default deadline and
     * overwrites them when a deadline is passed in.
     */
    internal var hour = 18
    internal var minute = 0

    /**
     * Hour wheel items, where each index equals the hour value, so index 9 is "09".
     */
    private val deadlineHour = listOf("00","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23")
    /**
     * The minute wheel offers only quarter-hour steps.
     */
    private val deadlineMin = listOf("00", "15", "30", "45")
    /**
     * Order of the notice wheel items, matching the key order of remindTipMap from "no reminder"
     * to three days.
     */
    private val deadlineNotice = listOf(
        "不提醒",
        "截止前5分钟",
        "截止前15分钟",
        "截止前30分钟",
        "截止前1个小时",
        "截止前2个小时",
        "截止前1天",
        "截止前2天",
        "截止前3天"
    )

    /**
     * Hands both values to the callback registered by selectDeadline, then closes the screen; two
     * empty strings mean the deadline was switched off.
     */
    internal fun callbackAndFinish(deadlineTimestamp: String, remindTime: String) {
        callBack(
            hashMapOf(
                "deadline" to deadlineTimestamp,
                "remindTime" to remindTime
            )
        )

        finish()
    }

    /**
     * Copies the date in deadlineCalendar into the CalendarView selection. The view counts months
     * from 1 while java.util.Calendar counts from 0, hence the +1.
     */
    private fun initCalendarData() {
        findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year =
            deadlineCalendar.get(Calendar.YEAR)
        findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month =
            deadlineCalendar.get(Calendar.MONTH) + 1
        findViewById<CalendarView>(R.id.calendarView).selectedCalendar.day =
            deadlineCalendar.get(Calendar.DAY_OF_MONTH)
        // The view is refreshed before scrolling so it moves to the month of the newly set
        // selection, and the header is then updated to that year and month.
        findViewById<CalendarView>(R.id.calendarView).update()
        findViewById<CalendarView>(R.id.calendarView).scrollToSelectCalendar()
        updateDeadlineCalendarDescView(
            findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year,
            findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month
        )
    }

    /**
     * Reads the incoming extras into the fields and then positions every view to match them.
     */
    private fun initData() {
        val deadlineTimestamp = getSafeString(intent, "deadline")
        // With no deadline passed in, the default is tomorrow at hour:minute. For example, opened
        // Monday at 09:30 it gives Tuesday 18:00, with seconds and milliseconds left at those of
        // the current time.
        if (deadlineTimestamp.isEmpty()) {
            // 默认截止时间为明天18:00
            deadlineCalendar.timeInMillis = System.currentTimeMillis()
            deadlineCalendar.add(Calendar.DATE, 1)
            deadlineCalendar.set(Calendar.HOUR_OF_DAY, hour)
            deadlineCalendar.set(Calendar.MINUTE, minute)
        } else {
            // A non-empty deadline is parsed as milliseconds, with the current time passed as the
            // fallback value.
            deadlineCalendar.timeInMillis = safe2Long(deadlineTimestamp, System.currentTimeMillis())
        }
        // The reminder defaults to "30", and any key not found in remindTipMap is logged and reset
        // to "30".
        deadlineRemindTime = getSafeString(intent, "remindTime", "30")
        if (!remindTipMap.containsKey(deadlineRemindTime)) {
            MisLog.d(tag, "remindTime illegal , remindTime = $deadlineRemindTime")
            deadlineRemindTime = "30"
        }

        initCalendarData()

        // 如果任务有截止时间，就更新到界面
        if (deadlineTimestamp.isNotEmpty()) {
            hour = deadlineCalendar.get(Calendar.HOUR_OF_DAY)
            minute = deadlineCalendar.get(Calendar.MINUTE)
            updateDeadlineTimeView()
        }
        updateDeadlineTimeView()
        findViewById<TextView>(R.id.deadlineRemindTimeView)
            .text = remindTipMap[deadlineRemindTime]
        // Wheel positions are found by formatting the value with two digits and looking it up in
        // the item list, for example hour 7 becomes "07", which is index 7.
        findViewById<WheelView>(R.id.deadlineWheelHourView)
            .currentItem = deadlineHour.indexOf(format2String(hour,"%02d"))
        findViewById<WheelView>(R.id.deadlineWheelMinView)
            .currentItem = deadlineMin.indexOf(format2String(minute,"%02d"))
        // The notice wheel is positioned by the label text of the current minutes key.
        findViewById<WheelView>(R.id.deadlineWheelNoticeView)
            .currentItem = deadlineNotice.indexOf(remindTipMap[deadlineRemindTime])
    }

    /**
     * onCreate calls this before initData, so the adapters and listeners are in place when
     * initData positions the wheels.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {

        // 小时选择器相关配置
        findViewById<WheelView>(R.id.deadlineWheelHourView).run {
            // Cyclic wheels wrap around, so scrolling past "23" shows "00" again.
            setCyclic(true)
            setItemsVisibleCount(5)
            setLineSpacingMultiplier(2.3f)
            adapter = HourWheelAdapter()
            setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    // Only the hour field and the label change here; deadlineCalendar is not
                    // touched until submit.
                    hour = safe2Int(deadlineHour[index])
                    updateDeadlineTimeView()
                }
            })
        }
        // 分钟选择相关配置
        findViewById<WheelView>(R.id.deadlineWheelMinView).run {
            setCyclic(true)
            setItemsVisibleCount(5)
            setLineSpacingMultiplier(2.3f)
            adapter = MinWheelAdapter()
            setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    minute = safe2Int(deadlineMin[index])
                    updateDeadlineTimeView()
                }
            })
        }
        // 提醒选择相关配置
        findViewById<WheelView>(R.id.deadlineWheelNoticeView).run {
            setCyclic(true)
            setItemsVisibleCount(5)
            setLineSpacingMultiplier(2.3f)
            adapter = NoticeWheelAdapter()
            setOnItemSelectedListener(object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    // Turns the chosen label back into its minutes key and shows the label in the
                    // reminder row.
                    deadlineRemindTime = remindTipFlipMap[deadlineNotice[index]].toString()
                    this@TodoSelectDeadlineActivity.findViewById<TextView>(R.id.deadlineRemindTimeView).text = deadlineNotice[index]
                }
            })
        }
        //防止滑动冲突
        findViewById<WheelView>(R.id.deadlineWheelHourView).setOnTouchListener(object :
            View.OnTouchListener {
            // Any event other than ACTION_UP stops the outer ScrollView from intercepting, so
            // vertical drags move the wheel and not the page; ACTION_UP lets the page intercept
            // again. Returning false leaves the event to the wheel itself.
            override fun onTouch(v: View?, paramMotionEvent: MotionEvent): Boolean {
                if (paramMotionEvent.action == MotionEvent.ACTION_UP) {
                    findViewById<ScrollView>(R.id.select_deadline_scrollview).requestDisallowInterceptTouchEvent(
                        false
                    )
                } else {
                    findViewById<ScrollView>(R.id.select_deadline_scrollview).requestDisallowInterceptTouchEvent(
                        true
                    )
                }
                return false
            }
        })
        findViewById<WheelView>(R.id.deadlineWheelMinView).setOnTouchListener(object :
            View.OnTouchListener {
            // Same scroll hand-off as the hour wheel, applied to the minute wheel.
            override fun onTouch(v: View?, paramMotionEvent: MotionEvent): Boolean {
                if (paramMotionEvent.action == MotionEvent.ACTION_UP) {
                    findViewById<ScrollView>(R.id.select_deadline_scrollview).requestDisallowInterceptTouchEvent(
                        false
                    )
                } else {
                    findViewById<ScrollView>(R.id.select_deadline_scrollview).requestDisallowInterceptTouchEvent(
                        true
                    )
                }
                return false
            }
        })
        findViewById<WheelView>(R.id.deadlineWheelNoticeView).setOnTouchListener(object :
            View.OnTouchListener {
            // Same scroll hand-off, applied to the notice wheel.
            override fun onTouch(v: View?, paramMotionEvent: MotionEvent): Boolean {
                if (paramMotionEvent.action == MotionEvent.ACTION_UP) {
                    findViewById<ScrollView>(R.id.select_deadline_scrollview).requestDisallowInterceptTouchEvent(
                        false
                    )
                } else {
                    findViewById<ScrollView>(R.id.select_deadline_scrollview).requestDisallowInterceptTouchEvent(
                        true
                    )
                }
                return false
            }
        })

        findViewById<CalendarView>(R.id.calendarView).run {
            // 自定义日历样式
            setMonthView(TodoDeadlineMonthView::class.java)
            setWeekView(TodoDeadlineWeekView::class.java)
            // Keeps the year and month header in step when the user pages or swipes between
            // months.
            setOnMonthChangeListener { year, month ->
                updateDeadlineCalendarDescView(year, month)
            }
            setOnCalendarSelectListener(object :
                CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
                }

                // Reads the date from the view's selectedCalendar, not from the argument, and
                // subtracts 1 from the 1-based month. The time-of-day fields of deadlineCalendar
                // are left alone.
                override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                    // 将选中的日期同步到截止时间
                    if (calendar != null) {
                        deadlineCalendar.set(
                            Calendar.YEAR,
                            this@TodoSelectDeadlineActivity.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.year
                        )
                        deadlineCalendar.set(
                            Calendar.MONTH,
                            this@TodoSelectDeadlineActivity.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.month - 1
                        )
                        deadlineCalendar.set(
                            Calendar.DAY_OF_MONTH,
                            this@TodoSelectDeadlineActivity.findViewById<CalendarView>(R.id.calendarView).selectedCalendar.day
                        )
                    }
                }
            })
        }

        // The arrow buttons page the calendar forward or back by one month, which also fires the
        // month-change listener.
        findViewById<ImageView>(R.id.deadlineCalendarRight).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).scrollToNext(true)
        }
        findViewById<ImageView>(R.id.deadlineCalendarLeft).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).scrollToPre(true)
        }

        // Switching off hides the whole deadline section, and submit then returns empty values.
        findViewById<SwitchButton>(R.id.deadlineEnable).setOnCheckedChangeListener { _, isChecked ->
            enableDeadline = isChecked
            findViewById<LinearLayout>(R.id.deadlineContainer).visibility =
                if (isChecked) View.VISIBLE else View.GONE
        }

        // When the deadline is enabled, submit first runs the past-time check. It then merges hour
        // and minute into deadlineCalendar and returns its milliseconds. A past deadline is still
        // returned, but with an empty reminder.
        findViewById<TextView>(R.id.topBarSubmit).onClickListener {
            if (enableDeadline) {
                showOverdueDialog { isContinue ->
                    deadlineCalendar.set(Calendar.HOUR_OF_DAY, hour)
                    deadlineCalendar.set(Calendar.MINUTE, minute)
                    callbackAndFinish(
                        deadlineCalendar.timeInMillis.toString(),
                        if (isContinue) deadlineRemindTime else ""
                    )
                }
            } else {
                callbackAndFinish("", "")
            }
        }

        // Back closes the screen without invoking the callback.
        findViewById<ImageView>(R.id.topBarBack).onClickListener {
            finish()
        }

        // Toggles the time wheel panel. Opening it closes the notice panel, so at most one of the
        // two is visible, and the colours mark which row is active.
        findViewById<FrameLayout>(R.id.deadlineTimeLayout).onClickListener {
            if (findViewById<RelativeLayout>(R.id.deadlineWheelLastTimeView).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.deadlineWheelLastTimeView).visibility = View.GONE
                findViewById<TextView>(R.id.deadlineTimeView)
                    .setTextColor(
                        resources.getColor(
                            R.color.color_333333
                        )
                    )
            } else {
                if (findViewById<LinearLayout>(R.id.deadlineWheelNoticeTimeView).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.deadlineWheelNoticeTimeView).visibility =
                        View.GONE
                }
                findViewById<RelativeLayout>(R.id.deadlineWheelLastTimeView).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.deadlineTimeView)
                    .setTextColor(
                        resources.getColor(
                            R.color.todo_create_can_submit
                        )
                    )
                findViewById<TextView>(R.id.deadlineRemindTimeView)
                    .setTextColor(
                        resources.getColor(
                            R.color.color_333333
                        )
                    )
            }
        }

        // Mirror of the time row, toggling the notice panel and closing the time panel.
        findViewById<FrameLayout>(R.id.deadlineRemindLayout).onClickListener {
            if (findViewById<LinearLayout>(R.id.deadlineWheelNoticeTimeView).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.deadlineWheelNoticeTimeView).visibility =
                    View.GONE
                findViewById<TextView>(R.id.deadlineRemindTimeView)
                    .setTextColor(
                        resources.getColor(
                            R.color.color_333333
                        )
                    )
            } else {
                if (findViewById<RelativeLayout>(R.id.deadlineWheelLastTimeView).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.deadlineWheelLastTimeView).visibility =
                        View.GONE
                }
                findViewById<LinearLayout>(R.id.deadlineWheelNoticeTimeView).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.deadlineRemindTimeView)
                    .setTextColor(
                        resources.getColor(
                            R.color.todo_create_can_submit
                        )
                    )
                findViewById<TextView>(R.id.deadlineTimeView)
                    .setTextColor(
                        resources.getColor(
                            R.color.color_333333
                        )
                    )
            }
        }
    }

    /**
     * Builds the would-be deadline on a copy so deadlineCalendar is not changed before the user
     * confirms. For example, with now at 18:10 and a choice of today 18:00, the copy is in the
     * past, so the dialog is shown and its action passes false. A future time passes true at once.
     */
    internal fun showOverdueDialog(callback: (isContinue: Boolean) -> Unit) {
        val selectRemind = Calendar.getInstance()
        selectRemind.timeInMillis = deadlineCalendar.timeInMillis
        selectRemind.set(Calendar.HOUR_OF_DAY, hour)
        selectRemind.set(Calendar.MINUTE, minute)
        if (selectRemind.timeInMillis < System.currentTimeMillis()) {
            TodoCommonDialog(
                this, "截止时间无效", "所设置截止时间为过去的某一时刻，待办将不再被提醒"
            ) {
                callback.invoke(false)
            }.show()
        } else {
            callback.invoke(true)
        }
    }

    /**
     * Formats the calendar header with a two-digit month, so month 3 shows as "03月".
     */
    private fun updateDeadlineCalendarDescView(year: Int, month: Int) {
        findViewById<TextView>(R.id.deadlineCalendarDesc).text =
            "$year" + "年" + String.format("%02d", month) + "月"
    }

    /**
     * Shows the chosen time in 24-hour form, for example hour 9 and minute 5 give "09:05".
     */
    private fun updateDeadlineTimeView() {
        findViewById<TextView>(R.id.deadlineTimeView).text =
            String.format("%02d", hour) + ":" + String.format("%02d", minute)
    }

    /**
     * The layout must be set before initView looks up views, and initView must run before
     * initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.todo_layout_select_deadline)
        initView()
        initData()
    }

    /**
     * Serves deadlineHour to the hour wheel; indexOf returns -1 for a value that is not in the
     * list.
     */
    inner class HourWheelAdapter : WheelAdapter<String> {
        override fun getItemsCount(): Int = deadlineHour.size

        override fun getItem(index: Int): String {
            return deadlineHour[index]
        }

        override fun indexOf(o: String): Int {
            return deadlineHour.indexOf(o)
        }
    }

    /**
     * Serves the four quarter-hour minute values to the minute wheel.
     */
    inner class MinWheelAdapter : WheelAdapter<String> {
        override fun getItemsCount(): Int = deadlineMin.size

        override fun getItem(index: Int): String {
            return deadlineMin[index]
        }

        override fun indexOf(o: String): Int {
            return deadlineMin.indexOf(o)
        }
    }

    /**
     * Serves the reminder labels to the notice wheel; the selection index is mapped back to
     * minutes through remindTipFlipMap.
     */
    inner class NoticeWheelAdapter : WheelAdapter<String> {
        override fun getItemsCount(): Int = deadlineNotice.size

        override fun getItem(index: Int): String {
            return deadlineNotice[index]
        }

        override fun indexOf(o: String): Int {
            return deadlineNotice.indexOf(o)
        }
    }
}
