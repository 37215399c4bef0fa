/*
 * Shows one day's schedules for a group of people side by side and reports how many of them are
 * busy during a proposed time window. The user can move the window or change the day, and the
 * chosen times are returned to the caller. initData reads the window and the people from the
 * intent and stores the window as offsets from local midnight. Each day's ViewModel response
 * reaches subscribe, which rebuilds the per-person map, the conflict data and both horizontal
 * lists. Dragging the event or picking a calendar day moves the window, and the ensure button
 * returns it rebuilt on the selected day.
 */
package com.dortefen.mis.schedule.ui.conflict

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.conflict.ConflictModel
import com.dortefen.mis.schedule.util.CheckedPersonScheduleConflict
import com.dortefen.mis.schedule.util.ItemDecorationPowerful
import com.dortefen.mis.schedule.util.ScheduleModelTranslator
import com.dortefen.mis.schedule.util.ScheduleUtils
import com.dortefen.mis.schedule.view.common.ScheduleSizeUtil
import com.dortefen.mis.schedule.view.day.ScheduleEvent
import com.dortefen.mis.schedule.view.day.ScheduleView
import com.dortefen.mis.schedule.view.day.listener.OnEventDrageListener
import com.dortefen.mis.schedule.view.multi.MultiScheduleContainer
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.router_base.addressbook.IContact
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

@Route(path = "mis://schedule/conflict")
class ScheduleConflictActivity : BaseActivity(), View.OnClickListener, CalendarView.OnCalendarSelectListener,
    PersonConflictIconAdapter.OnTopClickListener, OnEventDrageListener {
    /**
     * Null until initData creates it, so any request made through ?. before that point is silently
     * skipped.
     */
    private var mConflictViewModel: ScheduleConflictActivityViewModel? = null
    /**
     * Absolute start and end of the proposed window in epoch milliseconds; onCalendarSelect moves
     * both to the newly selected day.
     */
    private var mStarTime: Long = 0
    private var mEndTime: Long = 0
    /**
     * Despite the name, these hold milliseconds since local midnight; for example, a 9:30 start
     * gives 34,200,000.
     */
    private var mStartMinutes: Long = 0
    private var mEndMinutes: Long = 0

    /**
     * Day being shown; responses whose today field does not match its midnight are ignored.
     */
    private var mSelectDate: Long = 0
    /**
     * Ids of the people shown, in display order; onTopClick replaces the contents.
     */
    private val mIds: ArrayList<String> = ArrayList()
    private val personIconAdapter = PersonConflictIconAdapter()
    /**
     * userId to model for the latest accepted response; addConflictData rewrites the isConflict
     * flags in place.
     */
    private var mDataMap: HashMap<String, ConflictModel> = HashMap()
    /**
     * Conflict data from checkedConflict, computed once per response and reused for every dragged
     * window.
     */
    private var mConflictIdMap: HashMap<Long, List<String>> = HashMap()
    private var mScheduleId = 0L
    /**
     * Latest accepted response, reused when a drag recomputes conflicts.
     */
    private var mList: ArrayList<ConflictModel> = ArrayList()
    /**
     * Flags each person busy or free for the window, then writes the date, the time range and a
     * status line. For example, 5 people with 2 conflicts gives "3人有空，2人忙碌".
     */
    private fun addConflictData(result: ArrayList<ConflictModel>, startTime: Long, endTime: Long) {
        // Computed only when empty, which subscribe ensures by clearing the map for each new
        // response.
        if (mConflictIdMap.size == 0) {
            mConflictIdMap = CheckedPersonScheduleConflict.checkedConflict(mSelectDate, result)

        }
        val conflictList: List<String> =
            CheckedPersonScheduleConflict.getConflictIdList(startTime, endTime, mConflictIdMap)
        // Resets every flag first so marks from the previous window do not linger.
        mDataMap.forEach {
            it.value?.isConflict = false
        }
        conflictList.forEach {
            mDataMap[it]?.isConflict = true
        }

        findViewById<TextView>(R.id.conflict_choose_date).text = dateTransform(mSelectDate)
        findViewById<TextView>(R.id.conflict_choose_time).text =
            ScheduleUtils.SDF_HM.format(startTime) + "-" + ScheduleUtils.SDF_HM.format(endTime)
        // Three outcomes: nobody busy, everyone busy, or a mix with counts.
        if (conflictList.size != 0) {
            if (conflictList.size == result.size) {
                findViewById<TextView>(R.id.conflict_choose_status).text = "所有人都忙碌"
                findViewById<TextView>(R.id.conflict_choose_status).setTextColor(Color.parseColor("#FF0000"))
            } else {
                findViewById<TextView>(R.id.conflict_choose_status).text =
                    "" + (result.size - conflictList.size) + "人有空，" + conflictList.size + "人忙碌"
                findViewById<TextView>(R.id.conflict_choose_status).setTextColor(Color.parseColor("#888888"))
            }
        } else {
            findViewById<TextView>(R.id.conflict_choose_status).text = "所有人都有空"
            findViewById<TextView>(R.id.conflict_choose_status).setTextColor(Color.parseColor("#0000FF"))
        }
    }

    /**
     * Formats the day as month and day plus a weekday label in parentheses, e.g. a Tuesday, 3
     * March gives "3月3日(周二)"; it uses the default time zone.
     */
    private fun dateTransform(scheduleTime: Long): String {
        val mCal = Calendar.getInstance()
        mCal[Calendar.YEAR]
        mCal.clear()
        mCal.timeInMillis = scheduleTime
        val sdf = SimpleDateFormat("M月d日", Locale.CHINA)
        // Maps the Calendar weekday constants to labels, with an empty label for anything else.
        val weekDay =
            when (mCal[Calendar.DAY_OF_WEEK]) {
                Calendar.SATURDAY -> "周六"
                Calendar.SUNDAY -> "周日"
                Calendar.MONDAY -> "周一"
                Calendar.TUESDAY -> "周二"
                Calendar.WEDNESDAY -> "周三"
                Calendar.THURSDAY -> "周四"
                Calendar.FRIDAY -> "周五"
                else -> ""
            }
        return sdf.format(scheduleTime) + "(" + weekDay + ")"
    }

    /**
     * Reads the window, schedule id and people from the intent; a window spanning two calendar
     * days calls finish().
     */
    private fun initData(intent: Intent) {
        mStarTime = intent.getLongExtra("startTime", 0)
        mEndTime = intent.getLongExtra("endTime", 0)
        mScheduleId = intent.getLongExtra("scheduleId", 0)
        if (!isSameDate(mStarTime, mEndTime)) {
            finish()
        }
        val startTime: Long = ScheduleUtils.getZeroTime(mStarTime)
        // The request range runs from midnight plus 86,400,000 ms.
        val endTime = startTime + 24 * 60 * 60 * 1000
        // Example: a 10:00 start gives an offset of 36,000,000.
        mStartMinutes = mStarTime - startTime
        mEndMinutes = mEndTime - startTime
        mSelectDate = startTime
        // Only the ids of the passed contacts are kept.
        val parcelableArrayList: ArrayList<IContact>? = intent.getParcelableArrayListExtra("ids")
        // The ViewModel does not exist yet, so the request inside setTitleDate is skipped; the
        // request below is the first one.
        setTitleDate(startTime)
        setCalenderDate(startTime)
        parcelableArrayList?.forEach {
            mIds.add(it.id)
        }
        mConflictViewModel = ViewModelProvider(this)[ScheduleConflictActivityViewModel::class.java]
        // Observers are registered before the first request is made.
        subscribe()
        mConflictViewModel?.requestGetPersonConflictList(startTime, endTime, mScheduleId, mIds)
        // Gives the multi view the draggable window.
        findViewById<MultiScheduleContainer>(R.id.multiContainer).setRangeTime(mStarTime, mEndTime)
    }

    /**
     * Sets up the toolbar, calendar, person icon list and scroll syncing; onCreate calls it before
     * initData, which needs these views.
     */
    private fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = ""
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // When the listener reports false, the calendar is hidden and the title arrow is reset.
        findViewById<CalendarView>(R.id.conflict_month_schedule_calender).setOnViewChangeListener {
            if (!it) {
                findViewById<CalendarLayout>(R.id.conflict_calendar_layout).visibility = View.GONE
                setCalendarIcon(R.mipmap.conflict_arrow_down)
            }
        }
        findViewById<CalendarView>(R.id.conflict_month_schedule_calender).setOnCalendarSelectListener(this)

        findViewById<RecyclerView>(R.id.conflict_personRecycler).run {
            //设置水平布局
            layoutManager = LinearLayoutManager(this@ScheduleConflictActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                ItemDecorationPowerful(
                    0, Color.parseColor("#E6E6E6"), 2,
                    SizeUtils.dp2px(this@ScheduleConflictActivity, 25f)
                )
            )
            adapter = personIconAdapter
        }
        findViewById<Button>(R.id.conflict_choose_ensure).setOnClickListener(this)
        personIconAdapter.setOnTopClickListener(this)
        // Two-way scroll sync. Only a list that is itself scrolling forwards its delta. The
        // programmatic scrollBy leaves the other list idle, so the delta is not sent back and the
        // two lists do not loop.
        findViewById<RecyclerView>(R.id.conflict_personRecycler).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) { // 滚动时同步另一列表
                    findViewById<MultiScheduleContainer>(R.id.multiContainer).recyclerView.scrollBy(dx, dy)
                }
            }
        })
        findViewById<MultiScheduleContainer>(R.id.multiContainer).recyclerView
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) { // 滚动时同步另一列表
                        findViewById<RecyclerView>(R.id.conflict_personRecycler).scrollBy(dx, dy)
                    }
                }
            })
        // Drag callbacks from the multi view arrive in onDrageStart and onDrageFinish.
        findViewById<MultiScheduleContainer>(R.id.multiContainer).mScheduleMultiView.setOnEventDrageListener(this)
    }

    /**
     * Compares year, month and day in the default zone; 23:59 and 00:01 of the next day give
     * false.
     */
    private fun isSameDate(time1: Long, time2: Long): Boolean {
        val calendar1: Calendar = Calendar.getInstance()
        calendar1.timeInMillis = time1
        val calendar2: Calendar = Calendar.getInstance()
        calendar2.timeInMillis = time2
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE)
    }

    /**
     * Puts the arrow drawable on the right of the title. setCompoundDrawables needs explicit
     * bounds, hence setBounds.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setCalendarIcon(i: Int) {
        val drawable = resources.getDrawable(i, null)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.conflict_title).setCompoundDrawables(
            null,
            null,
            drawable,
            null
        )
    }

    /**
     * Calendar months start at 0 while scrollToCalendar takes 1-based months, hence the +1.
     */
    private fun setCalenderDate(date: Long) {
        val mCal = Calendar.getInstance()
        mCal.timeInMillis = date
        findViewById<CalendarView>(R.id.conflict_month_schedule_calender).scrollToCalendar(
            mCal[Calendar.YEAR],
            mCal[Calendar.MONTH] + 1,
            mCal[Calendar.DAY_OF_MONTH]
        )
    }

    /**
     * Records the day, updates the title and requests the whole day's conflict list; mSelectDate
     * may hold any time in the day, so later code applies getZeroTime.
     */
    private fun setTitleDate(scheduleTime: Long) {
        mSelectDate = scheduleTime
        findViewById<TextView>(R.id.conflict_title).text = dateTransform(scheduleTime)
        val startTime: Long = ScheduleUtils.getZeroTime(scheduleTime)
        val endTime = startTime + 24 * 60 * 60 * 1000
        mConflictViewModel?.requestGetPersonConflictList(startTime, endTime, mScheduleId, mIds)
    }

    /**
     * Accepts only non-empty lists whose first item's today equals the selected midnight as a
     * string, so a late response for a previously selected day is dropped. It then builds the id
     * map and one event column per person, in response order.
     */
    private fun subscribe() {
        mConflictViewModel?.mConflictListData?.observe(this, Observer<ArrayList<ConflictModel>?> { list ->
            if (list != null && list.size > 0 && list[0].today != null && TextUtils.equals(
                    list[0].today,
                    ScheduleUtils.getZeroTime(mSelectDate).toString()
                )
            ) {
                mList = list
                val hashMap = HashMap<String, ConflictModel>()
                val result = ArrayList<List<ScheduleEvent>>()
                list.forEach {
                    val id = it.userId
                    hashMap[id] = it
                    val viewList = ArrayList<ScheduleEvent>()
                    it.scheduleList.forEach {
                        viewList.add(ScheduleModelTranslator.translateConflict(it, mSelectDate))
                    }
                    result.add(viewList)
                }
                mDataMap.clear()
                mDataMap = hashMap
                // Clearing forces addConflictData to recompute conflicts for this response.
                mConflictIdMap.clear()
                // Uses mStarTime and mEndTime, which onCalendarSelect has already shifted onto the
                // selected day.
                addConflictData(list, mStarTime, mEndTime)
                findViewById<MultiScheduleContainer>(R.id.multiContainer).setData(result)
                // Icons take the column width so the two synced lists line up.
                personIconAdapter.setItemWidth(
                    findViewById<MultiScheduleContainer>(R.id.multiContainer).itemWidth)
                val margin = ScheduleSizeUtil.dp2px(this@ScheduleConflictActivity, 2.5f)
                personIconAdapter.setMargin(margin)
                personIconAdapter.setPersonList(mIds, hashMap)
                // Both lists restart at the left edge so they stay aligned.
                findViewById<MultiScheduleContainer>(R.id.multiContainer).scrollTo(0)
                findViewById<RecyclerView>(R.id.conflict_personRecycler).scrollToPosition(0)
            }
        })
        // Request errors are shown as short toasts.
        mConflictViewModel?.errorData?.observe(this, Observer<String> {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }

    override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
    }

    /**
     * Acts only on a different day. The window keeps its time-of-day offsets on the new day; for
     * example, a 9:30 to 10:00 window stays 9:30 to 10:00. A click also hides the calendar.
     */
    override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
        if (ScheduleUtils.getZeroTime(calendar!!.timeInMillis) != ScheduleUtils.getZeroTime(mSelectDate)) {
            setTitleDate(calendar.timeInMillis)
            mStarTime = ScheduleUtils.getZeroTime(mSelectDate) + mStartMinutes
            mEndTime = ScheduleUtils.getZeroTime(mSelectDate) + mEndMinutes
            if (isClick) {
                findViewById<CalendarLayout>(R.id.conflict_calendar_layout).visibility = View.GONE
                setCalendarIcon(R.mipmap.conflict_arrow_down)
            }

        }
    }


    /**
     * The title toggles the calendar. The ensure button returns the window on the selected day as
     * RESULT_OK, using the same extra names the activity reads.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.conflict_title) {
            if (findViewById<CalendarLayout>(R.id.conflict_calendar_layout).visibility == View.GONE) {
                findViewById<CalendarLayout>(R.id.conflict_calendar_layout).visibility = View.VISIBLE
                findViewById<CalendarLayout>(R.id.conflict_calendar_layout).expand()
                setCalendarIcon(R.mipmap.conflict_arrow_up)
            } else {
                findViewById<CalendarLayout>(R.id.conflict_calendar_layout).visibility = View.GONE
                setCalendarIcon(R.mipmap.conflict_arrow_down)
            }
        }
        if (v?.id == R.id.conflict_choose_ensure) {
            val intent = Intent()
            intent.putExtra("startTime", ScheduleUtils.getZeroTime(mSelectDate) + mStartMinutes)
            intent.putExtra("endTime", ScheduleUtils.getZeroTime(mSelectDate) + mEndMinutes)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * useMisStyle runs before super.onCreate, and views are set up before initData reads and fills
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_conflict_main)
        initView()
        val intent = intent
        initData(intent)
    }

    /**
     * Reorders the columns to the list given by the icon adapter and rebuilds them from mDataMap.
     * An id missing from the map still gets an empty column, so columns stay matched to icons.
     */
    override fun onTopClick(list: ArrayList<String>) {
        findViewById<RecyclerView>(R.id.conflict_personRecycler).scrollToPosition(0)
        mIds.clear()
        mIds.addAll(list)
        val result = ArrayList<List<ScheduleEvent>>()

        list.forEach {
            val viewList = ArrayList<ScheduleEvent>()
            mDataMap[it]?.scheduleList?.forEach {
                viewList.add(ScheduleModelTranslator.translateConflict(it, mSelectDate))
            }
            result.add(viewList)
        }

        findViewById<MultiScheduleContainer>(R.id.multiContainer).setData(result)
        findViewById<MultiScheduleContainer>(R.id.multiContainer).scrollTo(0)


    }


    /**
     * Built with the constructing thread's looper. Each message recomputes conflicts for the
     * dragged window from the cached response, then redraws the icons so the new busy flags show.
     */
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            val data = msg?.obj as Bundle
            val starTime = data.getLong("start")
            val endTime = data.getLong("end")
            addConflictData(mList, starTime, endTime)
            personIconAdapter.notifyDataSetChanged()
            return false
        }
    })

    /**
     * Debounces drags: any pending message is removed and a new one is posted after 200 ms, so
     * quick successive drags trigger one recomputation.
     */
    override fun onDrageFinish(view: ScheduleView?) {
        handler.removeMessages(1)
        val msg = Message.obtain()
        msg.what = 1
        val data = Bundle()
        // The view's times are multiplied by 60,000 into millisecond offsets, e.g. 570 gives
        // 34,200,000 (9:30); the ensure button and day changes reuse these offsets.
        mStartMinutes = (view?.startTime?.times(1000 * 60))?.toLong()!!
        mEndMinutes = (view.endTime.times(1000 * 60)).toLong()
        val starTime = ScheduleUtils.getZeroTime(mSelectDate) + mStartMinutes
        val endTime = ScheduleUtils.getZeroTime(mSelectDate) + mEndMinutes
        data.putLong("start", starTime)
        data.putLong("end", endTime)
        msg.obj = data
        handler.sendMessageDelayed(msg, 200)
    }

    /**
     * Nothing happens when a drag starts; only its end is handled.
     */
    override fun onDrageStart(view: ScheduleView?) {
    }


}
