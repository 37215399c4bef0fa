/*
 * Reads attendees from the Intent extra AppConstants.KEY_ATTENDEE_LIST and passes them to the view
 * once.
 */
package com.dortefen.mis.schedule.ui.attendee

import android.content.Intent
import com.dortefen.mis.schedule.constants.AppConstants
import com.dortefen.mis.schedule.model.AttendeeBean

class ScheduleAttendeePresenter(val view: ScheduleAttendeeContract.View) : ScheduleAttendeeContract.Presenter {
    private val list: ArrayList<AttendeeBean> = arrayListOf()

    override fun init(intent: Intent) {
        val attendeeList = intent.getParcelableArrayListExtra<AttendeeBean>(AppConstants.KEY_ATTENDEE_LIST)
        // If the extra is missing or empty, the view is still called, with an empty list, so the
        // screen is always filled.
        if (attendeeList != null && attendeeList.isNotEmpty()) {
            list.addAll(attendeeList)
        }
        view.setAttendeeList(list)
    }
}
