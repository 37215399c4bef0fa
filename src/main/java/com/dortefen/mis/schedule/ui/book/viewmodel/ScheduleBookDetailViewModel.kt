package com.dortefen.mis.schedule.ui.book.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.book.ScheduleBook
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import java.util.HashMap

class ScheduleBookDetailViewModel : ViewModel() {

    companion object{
        const val TAG = "ScheduleBookDetailViewModel"
        const val REQ_GET_BOOK = "getScheduleBook"
    }


    val mBookData = MutableLiveData<ScheduleBook>()
    val errorData = MutableLiveData<String>()

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(
            requestId: String,
            errorCode: String,
            errorMsg: String,
            hashMap: HashMap<*, *>?
        ) {
            if (TextUtils.equals(requestId, REQ_GET_BOOK)) {
                errorData.postValue(errorMsg)
            }
        }

        override fun onUIThreadSuccess(
            requestId: String,
            result: Any,
            hashMap: HashMap<*, *>?
        ) {
            if (TextUtils.equals(requestId, REQ_GET_BOOK)) {
                // A success whose payload is not a ScheduleBook posts to neither stream, so
                // observers get no signal at all in that case.
                if (result is ScheduleBook) {
                    mBookData.postValue(result)
                }
            }
        }
    }


    fun queryBook(id: String?){
        ScheduleApi.getInstance().getBookById(REQ_GET_BOOK, TAG, id, mCallback)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
