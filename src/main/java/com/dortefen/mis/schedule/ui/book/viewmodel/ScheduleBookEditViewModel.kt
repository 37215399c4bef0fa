package com.dortefen.mis.schedule.ui.book.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.BookEditResult
import com.dortefen.mis.schedule.model.BookParticipantRoleEnum
import com.dortefen.mis.schedule.model.book.BookParticipant
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.lib.net.ParamsArrayList
import java.util.HashMap

class ScheduleBookEditViewModel : ViewModel() {

    private val TAG = "ScheduleBookEditViewModel"
    private val REQ_EDIT_BOOKS = "editScheduleBook"

    var bookId: String? = null

    val mBookEditData = MutableLiveData<BookEditResult>()
    val mBookDetailEditData = MutableLiveData<BookEditResult>()

    private val mCallback = object : IRequestUICallBack() {
        override fun onUIThreadFail(
            requestId: String,
            errorCode: String,
            errorMsg: String,
            hashMap: HashMap<*, *>?
        ) {
            // Neither handler checks requestId, so any response routed to this callback is treated
            // as an edit result.
            val result = BookEditResult.Builder()
                .setMsg(if (TextUtils.isEmpty(errorMsg)) {"修改失败"} else {errorMsg})
                .setSuccess(false).create()
            mBookEditData.postValue(result)
            mBookDetailEditData.postValue(result)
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
            mBookDetailEditData.postValue(result)
        }
    }

    // 提交的参与人中不包含所有者
    private fun handleParticipantsParam(participants: List<BookParticipant>?): String{
        val list = arrayListOf<BookParticipant>()
        participants?.forEach {
            if (it.userRole != BookParticipantRoleEnum.OWNER.value) {
                list.add(it)
            }
        }
        // The filtered list is serialized with ArrayList.toString, which joins each element's own
        // toString as [a, b]. What gets sent therefore depends on BookParticipant.toString, and
        // null or empty input yields [].
        return  list.toString()
    }

    fun editBook(
        color:String?,
        name: String?,
        desc: String?,
        authorityLimit: Int?,
        participants: List<BookParticipant>?,
        showKaoqin: Int
    ) {
        // Without an id there is no book to address, so no request is sent and neither LiveData is
        // updated.
        bookId ?: return
        val paramsArrayList = ParamsArrayList().apply {
            addString("id", bookId)
            addString("name", name)
            addString("description", desc)
            addString("color", color)
            addString("showKaoqin", showKaoqin.toString())
            addString("authorityLimit", authorityLimit?.toString())
            addString("participants", handleParticipantsParam(participants))
        }
        // The third argument is passed as null, and every edited field travels in paramsArrayList.
        ScheduleApi.getInstance().editBooks(REQ_EDIT_BOOKS, TAG, null, paramsArrayList, mCallback)
    }

    override fun onCleared() {
        super.onCleared()
    }
}
