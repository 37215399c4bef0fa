/*
 * Subscribes to a book, or cancels a subscription, through ScheduleApi and posts each outcome as a
 * BookEditResult on mBookEditData. subscribeBook chooses the request by its flag. The shared
 * callback reads the request id back to fill in the action and the message, so one LiveData
 * carries both kinds of result.
 */
package com.dortefen.mis.schedule.ui.book.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.BookEditResult
import com.dortefen.mobile.base.common.callback.IRequestUICallBack

import java.util.HashMap

class ScheduleBookSubscribeViewModel : ViewModel() {

    private val TAG = "ScheduleBookSubscribeViewModel"
    private val REQ_SUBSCRIBE_BOOKS = "subscribeBook"
    private val REQ_UNSUBSCRIBE_BOOKS = "cancelSubscribeBook"

    /**
     * Posted from both callback methods, so an observer reads success and action together to tell
     * the four outcomes apart.
     */
    val mBookEditData = MutableLiveData<BookEditResult>()

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * true sends a subscribe request and false a cancel request, each tagged with its own request
     * id that the callback checks.
     */
    fun subscribeBook(bookId: String, isSubscribe: Boolean) {
        if (isSubscribe) {
            ScheduleApi.getInstance().subscribeBook(REQ_SUBSCRIBE_BOOKS, TAG, bookId, mCallback)
        } else {
            ScheduleApi.getInstance().cancelSubscribeBook(REQ_UNSUBSCRIBE_BOOKS, TAG, bookId, mCallback)
        }
    }

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(
            requestId: String, error: String, errMsg: String,
            requestParams: HashMap<*, *>?
        ) {
            // ACTION_SUBSCRIBE marks subscribe and ACTION_CANCEL_SUBSCRIBE marks any other request
            // id, so an observer can tell which request ended.
            val result = BookEditResult.Builder().setMsg("修改失败").setSuccess(false)
                .setAction(if (REQ_SUBSCRIBE_BOOKS == requestId) BookEditResult.ACTION_SUBSCRIBE else BookEditResult.ACTION_CANCEL_SUBSCRIBE)
                .setMsg(if (REQ_SUBSCRIBE_BOOKS == requestId) "订阅失败" else "取消失败").create()
            mBookEditData.postValue(result)
        }

        override fun onUIThreadSuccess(requestId: String, value: Any, requestParams: HashMap<*, *>?) {
            // A success result is posted even for a cancel, with the action and message taken from
            // the request id in the same way as on failure.
            val result = BookEditResult.Builder().setSuccess(true)
                .setAction(if (REQ_SUBSCRIBE_BOOKS == requestId) BookEditResult.ACTION_SUBSCRIBE else BookEditResult.ACTION_CANCEL_SUBSCRIBE)
                .setMsg(if (REQ_SUBSCRIBE_BOOKS == requestId) "订阅成功" else "取消成功").create()
            mBookEditData.postValue(result)
        }
    }
}
