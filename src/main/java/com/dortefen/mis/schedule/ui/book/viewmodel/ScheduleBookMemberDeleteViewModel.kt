package com.dortefen.mis.schedule.ui.book.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.BookEditResult
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import java.util.HashMap

class ScheduleBookMemberDeleteViewModel : ViewModel() {

    private val TAG = "ScheduleBookMemberDeleteViewModel"
    private val REQ_DELETE_BOOK_PARTICIPANT = "deleteBookParticipant"

    val mBookEditData = MutableLiveData<BookEditResult>()

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(
            requestId: String,
            errorCode: String,
            errorMsg: String,
            hashMap: HashMap<*, *>?
        ) {
            // The server's error text is dropped here, so the user sees the same failure message
            // whatever went wrong.
            val result = BookEditResult.Builder()
                .setMsg("移除失败")
                .setSuccess(false)
                .setAction(BookEditResult.ACTION_DELETE).create()
            mBookEditData.postValue(result)
        }

        override fun onUIThreadSuccess(
            requestId: String,
            result: Any,
            hashMap: HashMap<*, *>?
        ) {
            // Success and failure set the same action value, ACTION_DELETE; only the success flag
            // and message differ.
            val result = BookEditResult.Builder()
                .setMsg("移除成功")
                .setSuccess(true)
                .setAction(BookEditResult.ACTION_DELETE).create()
            mBookEditData.postValue(result)
        }
    }

    fun deleteBookParticipant(id: String){
        ScheduleApi.getInstance().deleteBookParticipant(REQ_DELETE_BOOK_PARTICIPANT, TAG, id, mCallback)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
