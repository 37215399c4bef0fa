/*
 * Shows one day of schedule events by linking a month/week calendar strip to a ViewPager of day
 * pages and a card for all-day events, leaving data loading and event actions to subclasses
 * through abstract hooks. Pages are indexed as days since the calendar's minimum range date plus
 * one, and both directions use that rule: selecting a date moves the pager, and swiping a page
 * steps a Calendar cursor one day and scrolls the calendar to it. Taps and drag updates from the
 * adapter and the all-day view go to the hooks by event kind. The public helpers rely on lateinit
 * views, so onViewCreated must run first.
 */
package com.dortefen.mis.schedule.ui.main.day

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.haibin.calendarview.CalendarView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.view.allday.AllDayScheduleView
import com.dortefen.mis.schedule.view.day.ScheduleEvent
import com.dortefen.mis.schedule.view.day.ScheduleEventType
import com.dortefen.mis.schedule.view.day.listener.OnClickEventListener
import com.dortefen.mis.schedule.view.day.listener.OnUpdateEventListener
import com.dortefen.mobile.base.app.BaseFragment
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import me.devilsen.sheet.bottom.listsheet.ListBottomSheet
import com.haibin.calendarview.Calendar as CalendarDay

abstract class BaseDayScheduleFragment : BaseFragment(), CalendarView.OnCalendarSelectListener,
    ViewPager.OnPageChangeListener, OnClickEventListener, OnUpdateEventListener {

    companion object {
        const val TAG = "DayScheduleFragment"
        /**
         * Milliseconds in one day, 86,400,000, used by differNow to turn a time span into whole
         * days.
         */
        const val ONE_DAY = (1000L * 60 * 60 * 24)
        const val INTENT_PARCELABLE_NAME = "Event"
        const val REQUEST_CODE_CREATE_EVENT = 100
        const val REQUEST_CODE_ALL_DAY_EVENT = 101
        const val REQUEST_CODE_SCHEDULE_EVENT = 102
    }

    /**
     * Receives the user's choice from the sheet opened by showScheduleChangeDialog; exactly one of
     * the three methods runs per tap.
     */
    interface OnScheduleDragBottomSheetClickListener {
        fun onUpdateOne()

        fun onUpdateAll()

        fun onCancel()
    }

    /**
     * Formats dates as yyyyMMdd so setTodayButton can compare calendar days while ignoring the
     * time of day.
     */
    private val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    /**
     * Day cursor stepped by the pager; it starts at the current time and is moved to the chosen
     * date in onCalendarSelect.
     */
    private val mCalendar = Calendar.getInstance()
    /**
     * Selected day at midnight, with seconds and milliseconds at zero, read by setTodayButton and
     * subclasses.
     */
    private val mSelectedCalendar = Calendar.getInstance()
    private lateinit var mSelectedCalendarView: CalendarDay
    private var mTodayIndex: Int = 0
    /**
     * Last page index this fragment knows; onPageSelected compares against it to decide whether
     * the swipe went forward or back.
     */
    private var mDayIndex: Int = 0
    lateinit var mCalendarView: CalendarView
    private lateinit var mDayScheduleViewPager: ViewPager

    private lateinit var mViewPagerAdapter: DayViewPagerAdapter
    private lateinit var mTodayBtn: ImageButton
    private lateinit var mAllDayLayout: AllDayScheduleView
    private lateinit var mAllDayParent: CardView

    private lateinit var listBottomSheet: ListBottomSheet

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.schedule_fragment_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAllDayParent = view.findViewById(R.id.day_schedule_all_day_layout)
        mCalendarView = view.findViewById(R.id.day_schedule_calender)
        mAllDayLayout = view.findViewById(R.id.day_schedule_all_day)
        mDayScheduleViewPager = view.findViewById(R.id.day_schedule_viewpager)
        val dayLine: ImageView = view.findViewById(R.id.day_schedule_line)
        mTodayBtn = view.findViewById(R.id.schedule_main_today)
        val addBtn: ImageButton = view.findViewById(R.id.schedule_main_add)

        mSelectedCalendarView = mCalendarView.selectedCalendar
        // Number of days between the calendar's range ends, which sets the adapter's page count.
        val dayCount = mCalendarView.maxRangeCalendar.differ(mCalendarView.minRangeCalendar)
        mViewPagerAdapter = DayViewPagerAdapter(mDayScheduleViewPager, dayCount, this)
        mDayScheduleViewPager.adapter = mViewPagerAdapter

        // Whole days from the range start to now; for example, a range start 10 days and some
        // hours ago gives 10, so today opens on page 11.
        val differ: Int = differNow(mCalendarView.minRangeCalendar)
        mDayIndex = differ + 1
        mTodayIndex = mDayIndex
        // Set before the page listener is added, so this initial jump does not reach
        // onPageSelected.
        mDayScheduleViewPager.currentItem = mDayIndex
        mCalendarView.setOnCalendarSelectListener(this)
        mCalendarView.setOnViewChangeListener { isMonthMode ->
            if (isMonthMode) {
                dayLine.setImageResource(R.mipmap.schedule_calendar_arrow)
                AnalysisCenter.onEvent(context, "schedule_day_switch_month")
            } else {
                dayLine.setImageResource(R.mipmap.schedule_calendar_line)
            }
        }

        mCalendarView.setOnWeekChangeListener {
            AnalysisCenter.onEvent(context, "schedule_day_week_scroll")
        }

        mCalendarView.setOnMonthChangeListener { _, _ ->
            AnalysisCenter.onEvent(context, "schedule_day_month_scroll")
        }

        mTodayBtn.setOnClickListener { mCalendarView.scrollToCurrent() }
        mAllDayLayout.setOnClickEventListener(this@BaseDayScheduleFragment)

        mDayScheduleViewPager.addOnPageChangeListener(this)
        mViewPagerAdapter.setOnClickEventListener(this)
        mViewPagerAdapter.setOnUpdateEventListener(this)
        // The adapter gets today's page index, which it uses separately from the currently shown
        // page.
        mViewPagerAdapter.setTodayIndex(mTodayIndex)

        addBtn.setOnClickListener { onClickCreateView() }

        // Copies the calendar's initial selection into mSelectedCalendar; mCalendar is not touched
        // here and stays at the current time until a date is selected.
        initSelectedCalendar()
    }

    /**
     * Called after every non-null date selection, once the pager has moved, with the page now
     * shown.
     */
    abstract fun onCalendarSelected(calendarView: CalendarDay, position: Int)

    abstract fun onClickCreateView()

    /**
     * Called when the user taps the adapter's placeholder for a new event; the event's type has
     * already been set to NORMAL.
     */
    abstract fun onClickCreateView(event: ScheduleEvent)

    abstract fun onUpdateScheduleView(event: ScheduleEvent)

    abstract fun onClickScheduleView(event: ScheduleEvent)

    abstract fun onClickAllDayView(event: ScheduleEvent)

    /* ---------------------------- common op ---------------------------- */

    public fun getSelectedDayCalendarView(): CalendarDay {
        return mSelectedCalendarView
    }

    fun getSelectedDayCalendar(): Calendar {
        return mSelectedCalendar
    }

    public fun getCurrentYear(): Int{
        return mCalendarView.curYear
    }

    public fun getCurrentMonth(): Int{
        return mCalendarView.curMonth
    }

    public fun getCurrentDay(): Int {
        return mCalendarView.curDay
    }

    fun addCalenderTag(map: Map<String, CalendarDay>) {
        mCalendarView.addSchemeDate(map)
    }

    fun removeCalenderTag(calendar: CalendarDay) {
        mCalendarView.removeSchemeDate(calendar)
    }

    fun setCalendarTag(map: Map<String, CalendarDay>) {
        mCalendarView.setSchemeDate(map)
    }

    fun addDayEvents(events: List<ScheduleEvent>) {
        mViewPagerAdapter.addEvents(events)
    }

    fun addScheme(events: ScheduleEvent) {
        mViewPagerAdapter.addEvent(events)
    }

    fun clearSchemes() {
        mViewPagerAdapter.clearEvents()
    }

    /**
     * A null or empty list hides the all-day card and clears its view; any other list shows the
     * card with those events.
     */
    fun setAllDayEvents(events: List<ScheduleEvent>?) {
        if (!events.isNullOrEmpty()) {
            mAllDayParent.visibility = View.VISIBLE
            mAllDayLayout.setEvents(events)
        } else {
            mAllDayParent.visibility = View.GONE
            mAllDayLayout.clearEvents()
        }
    }

    /* ---------------------------- calendarview ---------------------------- */

    private fun initSelectedCalendar() {
        val selectedCalendar = mCalendarView.selectedCalendar
        // CalendarDay months are 1-based and java.util.Calendar months are 0-based, so March,
        // month 3, becomes 2.
        mSelectedCalendar.set(
            selectedCalendar.year,
            selectedCalendar.month - 1, selectedCalendar.day,
            0, 0, 0
        )
        mSelectedCalendar[Calendar.MILLISECOND] = 0
    }

    /**
     * Moves the cursor forward one day, rolling over month and year ends, then scrolls the
     * calendar to it.
     */
    private fun scrollToNextDay() {
        mCalendar.add(Calendar.DAY_OF_MONTH, 1)
        scrollToSpecificDay(mCalendar)
    }

    private fun scrollToPreDay() {
        mCalendar.add(Calendar.DAY_OF_MONTH, -1)
        scrollToSpecificDay(mCalendar)
    }

    /**
     * Adds 1 back to the 0-based month, since the calendar view takes 1-based months.
     */
    private fun scrollToSpecificDay(calendar: Calendar) {
        mCalendarView.scrollToCalendar(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * Counts from midnight of the given date to now and truncates by integer division, so 36 hours
     * gives 1.
     */
    private fun differNow(calendar1: CalendarDay): Int {
        val instance1 = Calendar.getInstance()
        instance1.set(calendar1.year, calendar1.month - 1, calendar1.day, 0, 0, 0)
        val nowT = System.currentTimeMillis()
        val day = nowT - instance1.timeInMillis
        return (day / ONE_DAY).toInt()
    }

    /**
     * Builds a CalendarDay with the given 1-based date, scheme color and text, then adds three
     * scheme entries: an empty Scheme and two labelled entries that share one color.
     */
    private fun getSchemeCalendar(
        year: Int, month: Int, day: Int,
        color: Int, text: String
    ): CalendarDay {
        val calendar = CalendarDay()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        calendar.addScheme(CalendarDay.Scheme())
        calendar.addScheme(-0xff7800, "假")
        calendar.addScheme(-0xff7800, "节")
        return calendar
    }

    /* ---------------------------- options ---------------------------- */

    fun setTodayButton() {
        // Equal strings mean the selected day is today, so the today button is hidden; any other
        // day shows it.
        val selectedTag = sdf.format(mSelectedCalendar.time)
        val todayTag = sdf.format(Date())
        mTodayBtn.visibility = if (selectedTag == todayTag) View.GONE else View.VISIBLE
    }

    fun showScheduleChangeDialog(
        context: Context,
        itemClickListener: OnScheduleDragBottomSheetClickListener?
    ) {
        // The field is assigned before show is called, so the listener's dismiss calls act on this
        // sheet; each call replaces the previous sheet in the field.
        listBottomSheet = ListBottomSheet.Builder(context)
            .listener {
                // The two update item ids map to onUpdateOne and onUpdateAll, and any other item
                // reports onCancel; every branch then dismisses the sheet.
                when {
                    it.itemId == R.id.item_update_that_btn -> {
                        itemClickListener?.onUpdateOne()
                        listBottomSheet.dismiss()
                    }
                    it.itemId == R.id.item_update_all_btn -> {
                        itemClickListener?.onUpdateAll()
                        listBottomSheet.dismiss()
                    }
                    else -> {
                        itemClickListener?.onCancel()
                        listBottomSheet.dismiss()
                    }
                }
            }
            .sheet(R.menu.schedule_bottom_change)
            .build()
        // Back presses and outside touches cannot close the sheet, so it closes only through a
        // menu item and the listener always gets one of its callbacks.
        listBottomSheet.setCancelable(false)
        listBottomSheet.show(parentFragmentManager, "showUpdateSchedule")
    }

    /* ---------------------------- viewpager ---------------------------- */

    override fun onPageSelected(position: Int) {
        "onPageSelected $position"
        // A higher page scrolls the calendar one day forward and a lower one scrolls it one day
        // back; an equal position, as after onCalendarSelect moves the pager, scrolls nothing.
        if (position > mDayIndex) {
            scrollToNextDay()
        } else if (position < mDayIndex) {
            scrollToPreDay()
        }
        // Stored after the scroll so the next swipe is compared with this page.
        mDayIndex = position
    }

    /* ---------------------------- calendar view ---------------------------- */

    /**
     * 日期选择
     * @param calendar
     * @param isClick
     */
    override fun onCalendarSelect(calendar: CalendarDay?, isClick: Boolean) {
        if (calendar == null) return
        mSelectedCalendarView = calendar
        // Three-argument set keeps the cursor's time of day and changes only the date the pager
        // steps from.
        mCalendar.set(
            calendar.year,
            calendar.month - 1,
            calendar.day
        )
        // The five-argument set leaves seconds unchanged; they stay zero from
        // initSelectedCalendar, and milliseconds are cleared next.
        mSelectedCalendar.set(calendar.year, calendar.month - 1, calendar.day, 0, 0)
        mSelectedCalendar[Calendar.MILLISECOND] = 0
        // Updated before currentItem is set so the resulting onPageSelected sees an equal position
        // and does not scroll the calendar again.
        mDayIndex = calendar.differ(mCalendarView.minRangeCalendar) + 1
        mDayScheduleViewPager.currentItem = mDayIndex
        setTodayButton()

        // Refreshes the current-time line after a date change, and onResume does the same when the
        // fragment returns to the screen.
        mViewPagerAdapter.updateNowTimeLine()

        onCalendarSelected(calendar, mDayScheduleViewPager.currentItem)
    }

    override fun onCalendarOutOfRange(calendar: CalendarDay?) {

    }

    override fun onResume() {
        super.onResume()
        mViewPagerAdapter.updateNowTimeLine()
    }

    /* ---------------------------- view ---------------------------- */

    fun updateScheduleId(newScheduleId: String) {
        mViewPagerAdapter.updateScheduleId(newScheduleId)
    }

    override fun onClick(event: ScheduleEvent?) {
        if (event == null) return
        // Placeholder events from the adapter become NORMAL and go to the create hook; all-day
        // events go to onClickAllDayView and the rest go to onClickScheduleView; a null event is
        // ignored.
        if (event.isCreateEvent) {
            event.type = ScheduleEventType.NORMAL
            onClickCreateView(event)
        } else if (event.isAllDay) {
            onClickAllDayView(event)
        } else {
            onClickScheduleView(event)
        }
    }

    override fun onUpdate(event: ScheduleEvent?) {
        if (event == null) return
        onUpdateScheduleView(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored; of the request codes, only
        // REQUEST_CODE_CREATE_EVENT is handled here.
        if (resultCode != Activity.RESULT_OK) return
        // Null when the result has no data or no event extra; it is passed to the adapter as is.
        val scheduleEvent = data?.getParcelableExtra<ScheduleEvent>(INTENT_PARCELABLE_NAME)
        when (requestCode) {
            REQUEST_CODE_CREATE_EVENT -> {
                // 新建
                mViewPagerAdapter.addEvent(scheduleEvent)
            }
        }
    }

    fun reverseScheduleEvent() {
        mViewPagerAdapter.reverseEvent()
    }

    override fun onPageScrolled(postion: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes this fragment as a page listener when its view is torn down, so swipes no longer
        // reach it.
        mDayScheduleViewPager.removeOnPageChangeListener(this)
    }
}
