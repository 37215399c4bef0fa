/*
 * Loads a six-week block of a person's schedules around a chosen day and caches them per day. It
 * feeds the view both the calendar markers and the selected day's event lists.
 * getScheduleList(time, force) works out the block, then either serves the selected day from the
 * cache or starts a request whose id encodes the block's start and end. onUIThreadSuccess decodes
 * that id, rebuilds the cache and redraws. The two time-change methods share one fixed request id,
 * so their replies take a separate branch in both callbacks. mRequestId, mLatestRangeId and the
 * cached bounds together decide which replies are applied and when a new request is needed.
 */
package com.dortefen.mis.schedule.ui.main.day

import android.text.TextUtils

import com.haibin.calendarview.Calendar
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.ScheduleListData
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule
import com.dortefen.mis.schedule.model.schedule.WorkdayType
import com.dortefen.mis.schedule.util.SafeColor
import com.dortefen.mis.schedule.util.ScheduleDataTranslateNewRebuild
import com.dortefen.mis.schedule.util.ScheduleModelTranslator
import com.dortefen.mis.schedule.util.ScheduleSpUtil
import com.dortefen.mis.schedule.util.ScheduleTimeUtils
import com.dortefen.mis.schedule.util.WorkdayUtil
import com.dortefen.mis.schedule.view.day.ScheduleEvent
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TreeMap

class DaySchedulePresenter constructor(private val view: DayScheduleContract.View) : IRequestUICallBack(), DayScheduleContract.Presenter {
    /**
     * Start and end in ms of the block now held in mScheduleList. Both stay 0 until the first
     * reply is applied, and getScheduleList compares against them to skip a request.
     */
    private var mMonthItemEnd: Long = 0
    private var mMonthItemStart: Long = 0
    /**
     * Event of the pending time change. It is kept after a "-100" failure so the conflict dialog
     * can show it, and is cleared on success or on any other failure that carries a message.
     */
    private var mTempEvent: ScheduleEvent? = null

    /**
     * 日程列表数据缓存
     */
    private val mScheduleList = TreeMap<Long, List<PPersonSchedule>>()

    /**
     * 当前选中时间戳
     */
    private var mSelectedDayStamp = System.currentTimeMillis()

    /**
     * Range requests in flight, with key and value both the "start.end" id. A second call for the
     * same range is dropped while one is pending, and each applied or stale reply or failure for
     * it removes the entry.
     */
    private val mRequestId = HashMap<String, String>()

    /**
     * 最近一次选中的时间段ID
     */
    private var mLatestRangeId: String = ""

    /**
     * 当前更新的日程ID
     */
    private var updateID: String = ""

    fun getView(): DayScheduleContract.View {
        return view
    }

    /**
     * 获取日程列表
     */
    override fun getScheduleList(time: Long, force: Boolean) {
        // Clearing the time fields makes mSelectedDayStamp a day start, so it can be looked up in
        // mScheduleList by exact key.
        val calendar = java.util.Calendar.getInstance()
        calendar.timeInMillis = time
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
        calendar.set(java.util.Calendar.MINUTE, 0)
        calendar.set(java.util.Calendar.SECOND, 0)
        calendar.set(java.util.Calendar.MILLISECOND, 0)
        mSelectedDayStamp = calendar.timeInMillis
        // Steps back from the 1st of the month to the Monday on or before it. DAY_OF_WEEK counts
        // Sunday as 1, so a Wednesday 1st (4) goes back 2 days, while a Sunday 1st gives -1, which
        // is replaced by 6.
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1)
        calendar.add(java.util.Calendar.DAY_OF_MONTH, -(calendar.get(java.util.Calendar.DAY_OF_WEEK) - 2).let {
            if (it < 0) 6 else it
        })
        // Seconds were already cleared above, so the block start is a local midnight.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
        calendar.set(java.util.Calendar.MINUTE, 0)
        calendar.set(java.util.Calendar.MILLISECOND, 0)
        val mItemStart = calendar.timeInMillis
        // Six full weeks: 7 × 86,400,000 × 6 = 3,628,800,000 ms. That covers any month, since the
        // leading Monday is at most 6 days before a 31-day month, giving 37 ≤ 42 days.
        val mItemEnd = mItemStart + 7 * ONE_DAY_TIME_MILLIS * 6
        // Set before any early return, so a reply for an older block is discarded even when no new
        // request is sent.
        mLatestRangeId = "$mItemStart.$mItemEnd"
        // If the block is already cached and the call is not forced, the day is redrawn from the
        // cache; a day missing from it yields empty lists.
        if (!force && mMonthItemStart == mItemStart && mMonthItemEnd == mItemEnd) {
            setSelectedDateView(mScheduleList[mSelectedDayStamp])
        } else {
            val bookIds = ScheduleSpUtil.getBookIds()
            // Without book ids nothing is requested, and the view keeps what it shows.
            if (TextUtils.isEmpty(bookIds)) return
            val reqId = "$mItemStart.$mItemEnd"
            if (mRequestId.containsKey(reqId)) return
            mRequestId[reqId] = reqId
            getScheduleList(reqId, mItemStart.toString(), mItemEnd.toString(), bookIds)
        }
    }

    /**
     * Builds one marker per day. The first schedule of each non-empty day gives the colour and
     * topic, as a type 1 scheme keyed by the marker's toString(). Each workday entry, keyed by a
     * yyyyMMdd string, then adds its own scheme, on a blank marker when no schedule marker has
     * that key.
     */
    private fun setCalendarScheme(scheduleList: TreeMap<Long, List<PPersonSchedule>>, kaoqin: HashMap<String, WorkdayType>) {
        val schemes = HashMap<String, Calendar>()
        val calendar = java.util.Calendar.getInstance()
        for (key in scheduleList.keys) {
            val scheduleModels = scheduleList[key]
            if (scheduleModels == null || scheduleModels.isEmpty()) continue
            val scheduleModel = scheduleModels[0]
            calendar.timeInMillis = key
            val year = calendar.get(java.util.Calendar.YEAR)
            val month = calendar.get(java.util.Calendar.MONTH) + 1
            val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
            val color = SafeColor.parseColor(scheduleModel.color)
            val text = scheduleModel.topic
            val calendar1 = createCalendar(year, month, day, color, text)
            val scheme = Calendar.Scheme()
            scheme.setShcemeColor(color)
            scheme.scheme = scheduleModel.topic
            scheme.type = 1
            calendar1.schemes = arrayListOf(scheme)
            schemes[calendar1.toString()] = calendar1
        }
        // parse throws ParseException for a key not in yyyyMMdd form. A workday scheme joins a
        // schedule marker only when that marker's toString() equals the key.
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        for (key in kaoqin.keys) {
            if (schemes[key] == null) {
                val date = format.parse(key)
                calendar.time = date!!
                val year = calendar.get(java.util.Calendar.YEAR)
                val month = calendar.get(java.util.Calendar.MONTH) + 1
                val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
                val calendar2 = createCalendar(year, month, day, 0, "")
                calendar2.schemes = ArrayList()
                schemes[key] = calendar2
            }
            val list = ArrayList<Calendar.Scheme>()
            val scheme1 = Calendar.Scheme()
            val workdayType = kaoqin[key]!!
            scheme1.setShcemeColor(workdayType.color)
            scheme1.scheme = workdayType.name
            scheme1.type = workdayType.type
            list.add(scheme1)
            schemes[key]!!.schemes.addAll(list)
        }
        view.setCalendarEvents(schemes)
    }

    private fun createCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.setSchemeColor(color)
        calendar.scheme = text
        calendar.month = month
        calendar.year = year
        calendar.day = day
        return calendar
    }

    /**
     * reqId goes out as the request id, so the callbacks get the "start.end" string back; both
     * times are sent as millisecond strings.
     */
    private fun getScheduleList(reqId: String, startTime: String, endTime: String, bookIds: String) {
        val params = ParamsArrayList()
        params.addString("queryType", "1")
        params.addString("bookIds", bookIds)
        params.addString("endTime", endTime)
        params.addString("startTime", startTime)
        ScheduleApi.getInstance().getPersonScheduleNew(reqId, TAG, params, null, this)
    }

    /**
     * 强制修改时间
     */
    fun forceUpdateSchedule(meetingType: String, event: ScheduleEvent, calendar: java.util.Calendar) {
        // Event start and end are minutes added to the calendar's time: a start of 90 adds 90 × 60
        // × 1000 = 5,400,000 ms. Unlike updateSchedule, this also sends meetingType.
        mTempEvent = event
        updateID = event.getId()
        val startTime = calendar.timeInMillis
        val start = startTime + event.getStart() * 60 * 1000L
        val end = startTime + event.getEnd() * 60 * 1000L
        val params = ParamsArrayList()
        params.addString("id", event.getId())
        params.addString("meetingType", meetingType)
        params.addString("endTimeTimestamp", end.toString())
        params.addString("startTimeTimestamp", start.toString())
        if (event.getScopeRange() != 0) {
            params.addString("scopeRange", event.getScopeRange().toString())
            params.addString("excludeDate", ScheduleTimeUtils.getTodayTimeStampStr())
        }
        ScheduleApi.getInstance()
                .changeScheduleTime(REQUEST_UPDATE_SCHEDULE, TAG, null, params, this)
    }

    /**
     * 更改日程时间
     */
    fun updateSchedule(event: ScheduleEvent, calendar: java.util.Calendar) {
        // Same request as forceUpdateSchedule without meetingType. Both reply under
        // REQUEST_UPDATE_SCHEDULE, so updateID and mTempEvent hold only the latest change.
        mTempEvent = event
        updateID = event.getId()
        val startTime = calendar.timeInMillis
        val start = startTime + event.getStart() * 60 * 1000L
        val end = startTime + event.getEnd() * 60 * 1000L
        val params = ParamsArrayList()
        params.addString("id", event.getId())
        params.addString("endTimeTimestamp", end.toString())
        params.addString("startTimeTimestamp", start.toString())
        if (event.getScopeRange() != 0) {
            params.addString("scopeRange", event.getScopeRange().toString())
            params.addString("excludeDate", ScheduleTimeUtils.getTodayTimeStampStr())
        }
        ScheduleApi.getInstance()
                .changeScheduleTime(REQUEST_UPDATE_SCHEDULE, TAG, null, params, this)
    }

    /**
     * 设置选中时间段
     */
    private fun setSelectedDateView(list: List<PPersonSchedule>?) {
        // Type 2 goes to the all-day list and every other type to the timed list. A null or empty
        // list still sends both lists empty, which clears a day without schedules.
        val forDays = ArrayList<ScheduleEvent>()
        val allDays = ArrayList<ScheduleEvent>()
        if (!list.isNullOrEmpty()) {
            for (model in list) {
                when (model.type) {
                    2 -> allDays.add(ScheduleModelTranslator.translateNew(model, mSelectedDayStamp))
                    else -> forDays.add(ScheduleModelTranslator.translateNew(model, mSelectedDayStamp))
                }
            }
        }
        setNormalDayView(forDays)
        setAllDayView(allDays)
    }

    /**
     * 设置全天任务
     */
    private fun setAllDayView(allDays: ArrayList<ScheduleEvent>) {
        // All-day events are sorted by ScheduleModelTranslator before display; timed events are
        // passed on in list order.
        ScheduleModelTranslator.sortAllDayEvents(allDays)
        view.addAllDayEvents(allDays)
    }

    /**
     * 设置普通任务
     */
    private fun setNormalDayView(days: ArrayList<ScheduleEvent>) {
        view.addSelectedDayEvents(days)
    }

    override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
        // A failure without a message only frees the range id, so the range can be requested
        // again; nothing is shown.
        if (errorMsg == null) {
            requestID?.let { mRequestId.remove(it) }
            return
        }
        // On a range request failure the id is freed, the message is shown and the view is told to
        // revert.
        if (requestID != null && mRequestId.containsKey(requestID)) {
            mRequestId.remove(requestID)
            view.showTips(errorMsg)
            view.reverseEvent()
        } else if (requestID == REQUEST_UPDATE_SCHEDULE) {
            // Code "-100" keeps mTempEvent and asks the user through showConfChangeDialog. Other
            // errors revert the moved event and drop it.
            if (TextUtils.equals(errorCode, "-100")) {
                view.showConfChangeDialog(errorMsg, mTempEvent!!)
            } else {
                view.showTips(errorMsg)
                view.reverseEvent()
                mTempEvent = null
            }
        }
    }

    override fun onUIThreadSuccess(requestID: String?, data: Any?, extra: HashMap<*, *>?) {
        // Update replies are checked first because their id is never put in mRequestId.
        if (REQUEST_UPDATE_SCHEDULE == requestID) {
            view.updateSchedule(updateID)
            mTempEvent = null
            return
        }
        // Unknown ids, including a range already released, are ignored.
        if (requestID == null || !mRequestId.containsKey(requestID)) {
            return
        }
        // A range that is no longer the selected one is released without touching the cache.
        if (requestID != mLatestRangeId) {
            mRequestId.remove(requestID)
            return
        }
        // The cache holds one block only, so it is emptied before the new days are added.
        mScheduleList.clear()
        val model = data as ScheduleListData
        // The id is "start.end" with both parts in milliseconds, so splitting on '.' gives them
        // back: "1000.2000" becomes 1000 and 2000.
        val ids: Array<String> = requestID.split(".").toTypedArray()

        mScheduleList.putAll(ScheduleDataTranslateNewRebuild.getDayDataMap(ids[0].toLong(), ids[1].toLong(), model.getNoRepeat(), model.getRepeat(),
                1))
        setCalendarScheme(mScheduleList, WorkdayUtil.checkWorkday(model.getKaoqin()))
        setSelectedDateView(mScheduleList[mSelectedDayStamp])
        // Bounds are stored only now, so the cache check in getScheduleList matches only once data
        // for the block has arrived.
        mMonthItemStart = ids[0].toLong()
        mMonthItemEnd = ids[1].toLong()
        mRequestId.remove(requestID)
    }

    companion object {
        const val TAG = "DaySchedulePresenter"
        /**
         * Milliseconds in 24 hours: 24 × 60 × 60 × 1000.
         */
        const val ONE_DAY_TIME_MILLIS = 86400000L
        const val REQUEST_UPDATE_SCHEDULE = "updateSchedule"
    }
}
