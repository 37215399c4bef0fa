/*
 * Defines the view and presenter pair for the day schedule screen. The view is asked for a day's
 * schedule, and the events, calendar tags and tips come back through the view callbacks.
 */
package com.dortefen.mis.schedule.ui.main.day

import com.haibin.calendarview.Calendar
import com.dortefen.mis.schedule.view.day.ScheduleEvent
import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView

interface DayScheduleContract {

    interface View : BaseView<Presenter> {

        fun addAllDayEvents(events: List<ScheduleEvent>)

        fun addCalendarEvents(schemeMap: Map<String, Calendar>)

        fun addSelectedDayEvents(events: List<ScheduleEvent>)

        fun clearAllDayEvents()

        fun reverseEvent()

        fun setCalendarEvents(schemeMap: Map<String, Calendar>)

        fun showConfChangeDialog(message: String?, event: ScheduleEvent)

        fun showTips(errorMsg: String)

        fun updateSchedule(id: String)
    }

    interface Presenter : BasePresenter {

        /**
         * The fragment passes true for the first load and for refreshes, and false when the user
         * picks a date.
         */
        fun getScheduleList(time: Long, force: Boolean)
    }
}
