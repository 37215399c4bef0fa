/*
 * Shows one day's schedule. A calendar strip picks the day, the bounds of that day are written to
 * ScheduleTimeUtils, and DaySchedulePresenter is asked for the day's list. The results come back
 * through the DayScheduleContract.View callbacks. Taps on events or empty slots open the detail or
 * create pages, and all these taps share one 500 ms debounce timestamp. The fragment registers
 * with ScheduleEventBus in onViewCreated and unregisters in onDestroyView. Between those two
 * calls, schedule edits and book id updates trigger a forced reload of the selected day.
 */
package com.dortefen.mis.schedule.ui.main.day

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.dortefen.mis.schedule.constants.AppConstants
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule
import com.dortefen.mis.schedule.ui.main.ScheduleMainFragment
import com.dortefen.mis.schedule.util.ScheduleModelTranslator
import com.dortefen.mis.schedule.util.ScheduleTimeUtils
import com.dortefen.mis.schedule.util.eventbus.BookIdUpdateEvent
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBus
import com.dortefen.mis.schedule.util.eventbus.ScheduleEventBusEvent
import com.dortefen.mis.schedule.view.day.ScheduleEvent
import com.dortefen.mobile.lib.analysis.AnalysisCenter
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.Date

/**
 * 日程日视图
 */
class DayScheduleFragment : BaseDayScheduleFragment(), DayScheduleContract.View,
	ScheduleMainFragment.OnDateChangeListener {

	companion object {
		const val TAG = "DayScheduleFragment"

		fun obtain(): DayScheduleFragment {
			return DayScheduleFragment()
		}
	}

	/**
	 * Holds the time of the last accepted tap. It is shared by all tap handlers, so a quick tap on
	 * a different view is also ignored.
	 */
	private var clickTime: Long = 0

	private fun getSchedule(eventM: ScheduleEvent): PPersonSchedule {
		return PPersonSchedule(eventM)
	}

	/**
	 * The presenter is built here with this fragment as its view, and setPresenter is never used
	 * to supply one.
	 */
	private val mPresenter = DaySchedulePresenter(this)

	/**
	 * Registration here is paired with the unregister call in onDestroyView, so each created view
	 * registers exactly once.
	 */
	private fun init() {
		// 注册eventbus
		ScheduleEventBus.getInstance().register(this)

		// 获取选中日期的时间,刷新列表
		val calendar = Calendar.getInstance()
		calendar.timeInMillis = getSelectedDayCalendar().timeInMillis
		// The day bounds must be stored before the fetch, which may depend on ScheduleTimeUtils'
		// current day range.
		setSelectedDayStartAndEndTime(calendar.timeInMillis)
		mPresenter.getScheduleList(calendar.timeInMillis, true)
	}

	private fun setSelectedDayStartAndEndTime(selectedDayMills: Long) {
		val selectedDayEndMills = ScheduleTimeUtils.getEndTimeStamp(selectedDayMills)
		ScheduleTimeUtils.setNowDayStartTime(selectedDayMills)
		ScheduleTimeUtils.setNowDayEndTime(selectedDayEndMills)
	}

	/**
	 * Used by the bus handlers and reLoadData. It reloads whatever day is currently selected, with
	 * force set to true.
	 */
	private fun updateScheduleList() {
		val selectedDayCalendar = getSelectedDayCalendar()
		setSelectedDayStartAndEndTime(selectedDayCalendar.timeInMillis)
		mPresenter.getScheduleList(selectedDayCalendar.timeInMillis, true)
	}

	override fun addAllDayEvents(events: List<ScheduleEvent>) {
		setAllDayEvents(events)
	}

	override fun addCalendarEvents(schemeMap: Map<String, com.haibin.calendarview.Calendar>) {
		addCalenderTag(schemeMap)
	}

	override fun addSelectedDayEvents(events: List<ScheduleEvent>) {
		addDayEvents(events)
	}

	/**
	 * Clears the all-day list, the calendar schemes and the tag on the selected day's cell, so an
	 * empty result leaves no stale markers.
	 */
	override fun clearAllDayEvents() {
		setAllDayEvents(null)
		clearSchemes()
		removeCalenderTag(getSelectedDayCalendarView())
	}

	/**
	 * Broadcasts the new date so that other listeners can follow it, then loads that day without
	 * forcing.
	 */
	override fun onCalendarSelected(calendarView: com.haibin.calendarview.Calendar, position: Int) {
		// 发送切换日期消息
		ScheduleEventBus.getInstance().post("CALENDAR_DATE_CHANGE", Date(calendarView.timeInMillis))
		setSelectedDayStartAndEndTime(calendarView.timeInMillis)
		mPresenter.getScheduleList(calendarView.timeInMillis, false)
	}

	/**
	 * Events with an empty id are ignored, because the detail page is addressed by KEY_ID.
	 */
	override fun onClickAllDayView(event: ScheduleEvent) {
		if (TextUtils.isEmpty(event.id)) {
			return
		}

		// 两次点击间隔需超过500毫秒
		val currentTimeMillis = System.currentTimeMillis()
		// Example: a tap at 1000 ms is accepted. A tap at 1400 ms gives a gap of 400, which is not
		// above 500, so it is dropped and clickTime stays 1000. A tap at 1501 ms is then accepted.
		if (currentTimeMillis - clickTime > 500) {
			clickTime = currentTimeMillis
		} else {
			return
		}
		// 进入查看日程视图
		event.run {
			val schedule: PPersonSchedule = getSchedule(this)
			// For dataSource 0, the full schedule object is sent only when the event repeats, and
			// a single event is sent by id alone. Any other dataSource always sends the object.
			if (schedule.dataSource == 0) {
				if (schedule.isRepeat()) {
					Router.build("mis://schedule/scheduleDetail")
							.with(AppConstants.KEY_CURRENT_OWNER_ID, event.currentOwnerId)
							.with(AppConstants.KEY_CURRENT_OWNER_NAME, event.currentOwnerRealname)
							.with(AppConstants.KEY_ID, event.id)
							.with(AppConstants.KEY_SCHEDULE_OBJECT, schedule)
							.with(AppConstants.KEY_FROM, "schedule")
							.with(AppConstants.KEY_DETAIL_BACKGROUND, event.detailColor)
							.go(mContext)
				} else {
					Router.build("mis://schedule/scheduleDetail")
							.with(AppConstants.KEY_CURRENT_OWNER_ID, event.currentOwnerId)
							.with(AppConstants.KEY_CURRENT_OWNER_NAME, event.currentOwnerRealname)
							.with(AppConstants.KEY_ID, event.id)
							.with(AppConstants.KEY_FROM, "schedule")
							.with(AppConstants.KEY_DETAIL_BACKGROUND, event.detailColor)
							.go(mContext)
				}
			} else {
				Router.build("mis://schedule/scheduleDetail")
						.with(AppConstants.KEY_CURRENT_OWNER_ID, event.currentOwnerId)
						.with(AppConstants.KEY_CURRENT_OWNER_NAME, event.currentOwnerRealname)
						.with(AppConstants.KEY_ID, event.id)
						.with(AppConstants.KEY_SCHEDULE_OBJECT, schedule)
						.with(AppConstants.KEY_FROM, "schedule")
						.with(AppConstants.KEY_DETAIL_BACKGROUND, event.detailColor)
						.go(mContext)
			}
		}
	}

	/**
	 * Handles a tap on an empty time slot. It turns the slot and the selected day into a
	 * pre-filled schedule for the create page.
	 */
	override fun onClickCreateView(event: ScheduleEvent) {
		// 两次点击间隔需超过500毫秒
		val currentTimeMillis = System.currentTimeMillis()
		if (currentTimeMillis - clickTime > 500) {
			clickTime = currentTimeMillis
		} else {
			return
		}

		// 直接创建日程
		val initValSchedule =
				ScheduleModelTranslator.translate(event, getSelectedDayCalendar())
		// The topic is blanked so the create form starts with no title, whatever the translator
		// filled in.
		initValSchedule.topic = ""
		// This routes from the fragment itself, unlike the detail routes, which use mContext.
		Router.build("mis://schedule/createSchedule")
				.with(AppConstants.KEY_INIT_VAL, initValSchedule)
				.go(this@DayScheduleFragment)
		AnalysisCenter.onEvent(getContext(), "schedule_create_from_day")
	}

	override fun onClickScheduleView(event: ScheduleEvent) {
		if (TextUtils.isEmpty(event.id)) {
			return
		}

		// 两次点击间隔需超过500毫秒
		val currentTimeMillis = System.currentTimeMillis()
		if (currentTimeMillis - clickTime > 500) {
			clickTime = currentTimeMillis
		} else {
			return
		}

		// 进入查看日程视图
		event.run {
			val schedule: PPersonSchedule = getSchedule(this)
			if (schedule.dataSource == 0) {
				if (schedule.isRepeat()) {
					Router.build("mis://schedule/scheduleDetail")
							.with(AppConstants.KEY_CURRENT_OWNER_ID, event.currentOwnerId)
							.with(AppConstants.KEY_CURRENT_OWNER_NAME, event.currentOwnerRealname)
							.with(AppConstants.KEY_ID, this.id)
							.with(AppConstants.KEY_SCHEDULE_OBJECT, schedule)
							.with(AppConstants.KEY_FROM, "schedule")
							.with(AppConstants.KEY_DETAIL_BACKGROUND, this.detailColor)
							.go(mContext)
				} else {
					Router.build("mis://schedule/scheduleDetail")
							.with(AppConstants.KEY_CURRENT_OWNER_ID, event.currentOwnerId)
							.with(AppConstants.KEY_CURRENT_OWNER_NAME, event.currentOwnerRealname)
							.with(AppConstants.KEY_ID, this.id)
							.with(AppConstants.KEY_FROM, "schedule")
							.with(AppConstants.KEY_DETAIL_BACKGROUND, this.detailColor)
							.go(mContext)
				}
			} else {
				Router.build("mis://schedule/scheduleDetail")
						.with(AppConstants.KEY_CURRENT_OWNER_ID, event.currentOwnerId)
						.with(AppConstants.KEY_CURRENT_OWNER_NAME, event.currentOwnerRealname)
						.with(AppConstants.KEY_ID, this.id)
						.with(AppConstants.KEY_SCHEDULE_OBJECT, schedule)
						.with(AppConstants.KEY_FROM, "schedule")
						.with(AppConstants.KEY_DETAIL_BACKGROUND, this.detailColor)
						.go(mContext)
			}
		}
	}

	/**
	 * Only the "CURRENT_SELECTED_DATE" tag with a Date payload scrolls the calendar. Other tags
	 * and null payloads are ignored.
	 */
	override fun onDateChange(tag: String?, obj: Any?) {
		// 通过监听到的日期滚动到对应日期
		if ("CURRENT_SELECTED_DATE" == tag && obj != null) {
			val calendar = Calendar.getInstance()
			calendar.time = obj as Date
			val year = calendar.get(Calendar.YEAR)
			// java.util.Calendar months start at zero, so March reads as 2 and is passed as 3 to
			// scrollToCalendar.
			val month = calendar.get(Calendar.MONTH) + 1
			val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
			mCalendarView.scrollToCalendar(year, month, dayOfMonth)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()

		// 解除注册eventbus
		ScheduleEventBus.getInstance().unregister(this)
	}

	/**
	 * A reload happens only when the local update succeeded. A failed update leaves the current
	 * list in place.
	 */
	@Subscribe
	fun onEvent(event: BookIdUpdateEvent) {
		if (event.isSuccesUpdateLocal) {
			// 更新日程列表
			updateScheduleList()
		}
	}

	/**
	 * Each schedule or book color change forces a reload. "current_day_changed" only refreshes the
	 * today marker and the today button, with no fetch.
	 */
	@Subscribe
	fun onEventBus(event: ScheduleEventBusEvent) {
		if (TextUtils.equals("CREATE_SCHEDULE", event.tag) ||
				TextUtils.equals("EDIT_SCHEDULE", event.tag) ||
				TextUtils.equals("DELETE_SCHEDULE", event.tag) ||
				TextUtils.equals("EDIT_BOOK_COLOR", event.tag) ||
				TextUtils.equals("EDIT_SCHEDULE_STATUS", event.tag)) {
			// 更新日程列表
			updateScheduleList()
		} else if ("current_day_changed" == event.tag) {
			// 更新当天日期
			mCalendarView.updateCurrentDate()
			setTodayButton()
		}
	}

	/**
	 * Hands the modified event and the selected day to the presenter. A conflict comes back
	 * through showConfChangeDialog.
	 */
	override fun onUpdateScheduleView(event: ScheduleEvent) {
		mPresenter.updateSchedule(event, getSelectedDayCalendar())
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Runs after super so that the views from the base class, such as the calendar, exist
		// before the first fetch.
		init()
	}

	fun reLoadData() {
		updateScheduleList()
	}

	override fun reverseEvent() {
		reverseScheduleEvent()
	}

	override fun setCalendarEvents(schemeMap: Map<String, com.haibin.calendarview.Calendar>) {
		setCalendarTag(schemeMap)
	}

	override fun setPresenter(presenter: DayScheduleContract.Presenter?) {

	}

	/**
	 * The dialog cannot be dismissed by touching outside or by going back, so the user must either
	 * revert the event or confirm it.
	 */
	override fun showConfChangeDialog(message: String?, event: ScheduleEvent) {
		SimpleDialog.Builder(context)
				.setTitle("确认修改日程时间？")
				.setData(event)
				.setMessage(message)
				.setNegativeButton("取消")
				.setPositiveButton("确定")
				.setOnClickListener(object : SimpleDialog.OnSimpleDialogListener {
					override fun onNegativeButton(tag: String?, obj: Any?) {
						reverseEvent()
					}

					override fun onPositiveButton(tag: String?, obj: Any?) {
						// Confirming forces the update for the event attached with setData, on the
						// currently selected day.
						mPresenter.forceUpdateSchedule("0", obj!! as ScheduleEvent,
								getSelectedDayCalendar())
					}
				}).setCanceledOnTouchOutside(false)
				.setCancelable(false)
				.create()
				.show()
	}

	override fun showTips(errorMsg: String) {
		// Skips the toast once the activity is gone or finishing, since a presenter callback may
		// arrive late.
		if (activity != null && !activity!!.isFinishing) {
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
		}
	}

	override fun updateSchedule(id: String) {
		updateScheduleId(id)
	}

	/**
	 * The no-argument create opens a blank create page and logs a different analytics event from
	 * the slot tap.
	 */
	override fun onClickCreateView() {
		// 两次点击间隔需超过500毫秒
		val currentTimeMillis = System.currentTimeMillis()
		if (currentTimeMillis - clickTime > 500) {
			clickTime = currentTimeMillis
		} else {
			return
		}
		// 进入创建日程页面
		Router.build("mis://schedule/createSchedule")
				.go(this@DayScheduleFragment)
		AnalysisCenter.onEvent(getContext(), "schedule_create_from_add")
	}
}
