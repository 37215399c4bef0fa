/*
 * Sends a request to change a schedule book's color and reports the outcome on mBookEditData as a
 * BookEditResult. editBookColor passes the id and color to ScheduleApi along with the shared
 * callback. The callback turns a failure or a success into a result with a message and a success
 * flag. Observers of mBookEditData therefore see the answer only after the request returns.
 */
package com.dortefen.mis.schedule.ui.book.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.BookEditResult
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import java.util.HashMap

class ScheduleBookChangeColorModel : ViewModel() {

    private val TAG = "ScheduleBookChangeColorModel"
    private val REQ_CHANGE_COLOR = "changeBookColor"

    val mBookEditData = MutableLiveData<BookEditResult>()

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(
            requestId: String,
            errorCode: String,
            errorMsg: String,
            hashMap: HashMap<*, *>?
        ) {
            // A null or empty server message falls back to the fixed failure text, so the posted
            // result always carries a message to show.
            val result = BookEditResult.Builder()
                .setMsg(if (TextUtils.isEmpty(errorMsg)) {"修改失败"} else {errorMsg})
                .setSuccess(false).create()
            mBookEditData.postValue(result)
        }

        override fun onUIThreadSuccess(
            requestId: String,
            result: Any,
            hashMap: HashMap<*, *>?
        ) {
            val result = BookEditResult.Builder()
                .setMsg("修改成功")
                .setSuccess(true).create()
            mBookEditData.postValue(result)
        }
    }

    fun editBookColor(id: String?, color: String?) {
        ScheduleApi.getInstance().changeBookColor(REQ_CHANGE_COLOR, TAG, id, color, mCallback)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
