/*
 * Pairs the attendee screen's view, which accepts the list to display, with a presenter that
 * starts from the launching Intent.
 */
package com.dortefen.mis.schedule.ui.attendee

import android.content.Intent
import com.dortefen.mis.schedule.model.AttendeeBean
import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView

interface ScheduleAttendeeContract {
    interface View: BaseView<BasePresenter> {
        fun setAttendeeList(list: ArrayList<AttendeeBean>)
    }

    interface Presenter: BasePresenter {
        fun init(intent: Intent)
    }
}
