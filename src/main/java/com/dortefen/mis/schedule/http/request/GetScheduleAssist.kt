/*
 * Loads one schedule's assist data by id with a GET and maps the JSON object in the reply into a
 * ScheduleModel for the callback.
 */
package com.dortefen.mis.schedule.http.request

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dortefen.mis.schedule.model.ScheduleModel
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import java.util.HashMap

/**
 * 获取日程详情 .
 */
class GetScheduleAssist(callBack: IRequestCallBack, id: String) : BaseRequest(callBack) {
    init {
        mMethod = "GET"
        // The id is appended to the path exactly as given, with no encoding; id 42 gives IP plus
        // /sdl/schedules/assist/v4/42.
        mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/assist/v4/" + id
    }

    override fun onResult(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        // A JSON object is required; arrays, primitives and results that are not JSON fail with
        // EMPTY_RESULT.
        if (result != null && result is JsonElement && result.isJsonObject) {
            val model: ScheduleModel? = GSonHelper.getGSon().fromJson(
                result.asJsonObject, object : TypeToken<ScheduleModel?>() {}.type
            )
            // A null model is reported as the same EMPTY_RESULT failure, so a success always
            // carries a ScheduleModel that is not null.
            if (model == null) {
                val errorCode = ErrorCode.EMPTY_RESULT
                reportFail(requestID, errorCode.value.toString(), errorCode.message, null)
            } else {
                reportSuccess(requestID, model, null)
            }
        } else {
            val errorCode = ErrorCode.EMPTY_RESULT
            reportFail(requestID, errorCode.value.toString(), errorCode.message, null)
        }
    }

    override fun execute(
            requestID: String?, tag: Any?, urlParams: ParamsArrayList?,
            bodyParams: ParamsArrayList?
    ) {
        // The parameters pass straight to BaseRequest.getStringResponse; the id travels in mUrl,
        // not in the parameters.
        getStringResponse(requestID, tag, urlParams, bodyParams)
    }
}
