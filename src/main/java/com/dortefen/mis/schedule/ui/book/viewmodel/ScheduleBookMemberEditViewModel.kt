/*
 * Sends a change of a book participant's role through ScheduleApi and reports the outcome on
 * mBookEditData. editBookParticipant starts the request with this class's request id, tag and
 * shared mCallback. Whichever callback method runs then builds a BookEditResult with a success
 * flag and a fixed message and posts it.
 */
package com.dortefen.mis.schedule.ui.book.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.BookEditResult
import com.dortefen.mobile.base.common.callback.IRequestUICallBack

import java.util.HashMap

class ScheduleBookMemberEditViewModel : ViewModel() {

    private val TAG = "ScheduleBookMemberEditViewModel"
    private val REQ_DELETE_BOOK_PARTICIPANT = "editBookParticipant"

    /**
     * Set with postValue, so observers receive it on the main thread, and only the last of several
     * quick posts is delivered.
     */
    val mBookEditData = MutableLiveData<BookEditResult>()

    override fun onCleared() {
        super.onCleared()
    }

    fun editBookParticipant(id: String, userRole: String) {
        ScheduleApi.getInstance().editBookMember(REQ_DELETE_BOOK_PARTICIPANT, TAG, id, userRole, mCallback)
    }

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(
            s: String,
            s1: String,
            s2: String,
            hashMap: HashMap<*, *>?
        ) {
            val result = BookEditResult.Builder().setMsg("修改失败").setSuccess(false).create()
            mBookEditData.postValue(result)
        }

        override fun onUIThreadSuccess(requestId: String, result: Any, hashMap: HashMap<*, *>?) {
            val result1 = BookEditResult.Builder().setMsg("修改成功").setSuccess(true).create()
            mBookEditData.postValue(result1)
        }
    }
}
