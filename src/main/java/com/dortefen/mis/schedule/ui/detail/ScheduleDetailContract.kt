/*
 * Defines the contract between the schedule detail presenter and its view. The presenter side
 * covers loading detail and share data, replying to an invitation, deleting, and holding time
 * periods. The view side covers loading state, alert text, accept status, sharing, navigation,
 * toasts and errors.
 */
package com.dortefen.mis.schedule.ui.detail

import com.dortefen.mis.schedule.model.AttendeeBean
import com.dortefen.mis.schedule.model.ScheduleModel
import com.dortefen.mis.schedule.model.TimePeriod
import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView

interface ScheduleDetailContract {
    interface Presenter : BasePresenter {
        fun getScheduleShareData(scheduleId: String)

        fun replyInvitation(status: String)

        fun deleteSchedule(type: Int)

        fun getScheduleDetail()

        fun getAttendeeList(): ArrayList<AttendeeBean>

        fun getTimePeriod(): ArrayList<TimePeriod>

        fun setTimePeriod(period: ArrayList<TimePeriod>)

        fun getId(): String
    }

    /**
     * View is typed against BasePresenter, not against this contract's Presenter.
     */
    interface View : BaseView<BasePresenter> {

        fun showLoading()

        fun hideLoading()

        fun setScheduleAlert(time: String)

        fun setAcceptStatus(status: Int)

        fun updateAccept(status: Int, userId: String)

        fun shareSchedule(data: String, pushTitle: String)

        fun finish()

        /**
         * java.util.ArrayList is the same type as the Kotlin ArrayList used elsewhere here.
         */
        fun goEditSchedule(list: java.util.ArrayList<AttendeeBean>)

        fun showToast(msg: String)

        fun delScheduleDialog()

        fun showRequestError()

        fun showNoPermission(message: String?)

        fun setScheduleDetail(model: ScheduleModel)
    }
}
