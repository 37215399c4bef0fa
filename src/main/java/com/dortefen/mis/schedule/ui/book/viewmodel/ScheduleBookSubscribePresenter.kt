/*
 * Implements the subscribe contract. subscribeBook picks the subscribe or cancel request by its
 * flag, and both requests share mCallback. The callback stops the view's loading and then reports
 * success, or a fixed failure message chosen by request id. The view is a nullable field, so once
 * clear sets it to null, late callbacks reach no view.
 */
package com.dortefen.mis.schedule.ui.book.viewmodel

import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mobile.base.common.callback.IRequestUICallBack

import java.util.HashMap

class ScheduleBookSubscribePresenter(var view: ScheduleBookSubscribeContract.View?) :
    ScheduleBookSubscribeContract.Presenter {

    private val TAG = "ScheduleBookSubscribeViewModel"
    private val REQ_SUBSCRIBE_BOOKS = "subscribeBook"
    private val REQ_UNSUBSCRIBE_BOOKS = "cancelSubscribeBook"

    /**
     * Registers itself with the view at construction, so the view holds its presenter before any
     * request is made.
     */
    init {
        view?.setPresenter(this)
    }

    override fun clear() {
        view = null
    }

    override fun subscribeBook(bookId: String, isSubscribe: Boolean) {
        if (isSubscribe) {
            ScheduleApi.getInstance().subscribeBook(REQ_SUBSCRIBE_BOOKS, TAG, bookId, mCallback)
        } else {
            ScheduleApi.getInstance().cancelSubscribeBook(REQ_UNSUBSCRIBE_BOOKS, TAG, bookId, mCallback)
        }
    }

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(
            requestId: String,
            error: String,
            errMsg: String,
            requestParams: HashMap<*, *>?
        ) {
            view?.stopLoading()
            view?.onSubFail(if (REQ_SUBSCRIBE_BOOKS == requestId) "订阅失败" else "取消失败")
        }

        override fun onUIThreadSuccess(requestId: String, value: Any, requestParams: HashMap<*, *>?) {
            view?.stopLoading()
            view?.onSubSuccess()
        }
    }
}
