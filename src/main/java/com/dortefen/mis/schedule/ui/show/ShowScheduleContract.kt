/*
 * Sets out the contract between the show-other-person-schedule screen and its presenter. The view
 * receives member lists and per-person event lists, and the presenter holds the intent, date and
 * member selection and performs the loading.
 */
package com.dortefen.mis.schedule.ui.show

import android.content.Intent

import com.dortefen.mis.schedule.model.MakeScheduleExt
import com.dortefen.mis.schedule.model.OtherPersonBean
import com.dortefen.mis.schedule.view.day.ScheduleEvent
import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView

import java.util.ArrayList
import java.util.Date

interface ShowScheduleContract{

    interface View : BaseView<BasePresenter> {

        fun setData(list: ArrayList<OtherPersonBean>)

        /**
         * Each inner list holds one person's events.
         */
        fun setScheduleData(list: List<List<ScheduleEvent>>)

        fun showToast(msg:String)

        /**
         * The signature matches Activity.finish, so an activity meets this requirement without an
         * extra method.
         */
        fun finish()
    }

    interface Presenter : BasePresenter {

        fun init(intent: Intent)

        fun getOtherPersonSchedule()

        fun getMakeScheduleModel(): MakeScheduleExt

        fun setSelectedMember(list: ArrayList<OtherPersonBean>)

        fun getIntent(): Intent

        fun setScheduleDate(date: Date)
    }

}
