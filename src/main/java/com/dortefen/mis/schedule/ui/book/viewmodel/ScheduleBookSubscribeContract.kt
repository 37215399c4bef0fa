package com.dortefen.mis.schedule.ui.book.viewmodel

import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView

/**
 * Pairs a presenter that subscribes to or unsubscribes from a book, and can be cleared, with a
 * view that shows loading and the outcome of each request.
 */
interface ScheduleBookSubscribeContract {
    interface Presenter : BasePresenter {
        fun subscribeBook(bookId: String, isSubscribe: Boolean)

        fun clear()
    }

    interface View : BaseView<BasePresenter> {

        fun startLoading()

        fun stopLoading()

        fun onSubSuccess()

        fun onSubFail(msg: String)
    }
}
