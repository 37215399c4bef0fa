/*
 * Fetches the calendar list with a GET and maps the JSON array in the reply into
 * CalendarScheduleModel objects before reporting them to the callback.
 */
package com.dortefen.mis.schedule.http.request

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dortefen.mis.schedule.model.CalendarScheduleModel
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import java.util.HashMap

/**
 * 获取所有日程 .
 */
class GetCalendarSchedules(callback: IRequestCallBack) : BaseRequest(callback) {

    init {
        mUrl = AppConstant.NetConfig.IP + "/sdl/calendar/list"
        mMethod = "GET"
    }

    override fun onResult(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        // Only an array is accepted; a reply that is an object or a primitive goes straight to the
        // EMPTY_RESULT failure below.
        if (result != null && result is JsonElement && result.isJsonArray) {
            // The anonymous TypeToken keeps the List element type at runtime, so Gson builds
            // CalendarScheduleModel items instead of generic maps.
            val models: List<CalendarScheduleModel>? = GSonHelper.getGSon().fromJson(
                result.asJsonArray, object : TypeToken<List<CalendarScheduleModel>?>() {}.type
            )
            // An empty array, such as the reply [], is reported as the same EMPTY_RESULT failure
            // as a malformed reply, so callers never receive an empty list.
            if (models == null || models.isEmpty()) {
                val errorCode = ErrorCode.EMPTY_RESULT
                reportFail(requestID, errorCode.value.toString(), errorCode.message, null)
            } else {
                reportSuccess(requestID, models, null)
            }
        } else {
            val errorCode = ErrorCode.EMPTY_RESULT
            reportFail(requestID, errorCode.value.toString(), errorCode.message, null)
        }
    }

    override fun execute(
            requestID: String?, tag: Any?,
            urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?
    ) {
        getStringResponse(requestID, tag, urlParams, bodyParams)
    }
}
