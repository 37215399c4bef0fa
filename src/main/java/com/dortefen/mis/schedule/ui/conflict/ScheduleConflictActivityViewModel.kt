/*
 * Requests the person conflict list for a time range and publishes the outcome through two
 * LiveData fields. The shared callback fills mConflictListData on success, and errorData on
 * failure or when the result is not an ArrayList. Callers run requestGetPersonConflictList and
 * then observe both fields.
 */
package com.dortefen.mis.schedule.ui.conflict

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.dortefen.mis.schedule.http.ScheduleApi
import com.dortefen.mis.schedule.model.conflict.ConflictModel
import com.dortefen.mobile.base.common.callback.IRequestUICallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

/**
 * @description: 日程冲突界面数据 ViewModel
 */
class ScheduleConflictActivityViewModel : ViewModel() {

    companion object {
        private const val TAG = "ScheduleConflictActivityViewModel"
    }

    val mConflictListData = MutableLiveData<ArrayList<ConflictModel>>()

    val errorData = MutableLiveData<String>()

    private val mCallback: IRequestUICallBack = object : IRequestUICallBack() {
        override fun onUIThreadFail(requestID: String?, errorCode: String?, errorMsg: String?, extra: HashMap<*, *>?) {
            errorData.postValue(errorMsg)
        }

        override fun onUIThreadSuccess(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
            // Any result other than an ArrayList, including null, is reported as a parse error.
            if (result is ArrayList<*>) {
                result as ArrayList<ConflictModel>
                result
                    .mapTo(ArrayList()) {
                        // Each model gets the callback's requestID as its today value before the
                        // new list is posted.
                        it.today = requestID
                        it
                    }
                    .run {
                        mConflictListData.postValue(this)
                    }
            }else{
                errorData.postValue("数据解析错误")
            }
        }
    }

    fun requestGetPersonConflictList( startTime: Long, endTime: Long, scheduleId: Long, ids: List<String>){
        val params = ParamsArrayList()
        params.addString("startTime",startTime.toString())
        params.addString("endTime",endTime.toString())
        // A scheduleId of 0 leaves that parameter out entirely.
        if(scheduleId != 0L){
            params.addObject("scheduleId",scheduleId)
        }
        // All ids go as one JSON array string, for example ["a","b"].
        params.addString("bspIds", Gson().toJson(ids))
        ScheduleApi.getInstance()
            .getPersonConflictList(startTime.toString(), TAG, params, null, mCallback)
    }

}
