/*
 * Loads the full detail of one schedule by id with a GET and reports either a parsed ScheduleModel
 * or an EMPTY_RESULT failure. Its parsing matches GetScheduleAssist, and only the path differs.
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
class GetScheduleDetail(callBack: IRequestCallBack, id: String) :
    BaseRequest(callBack) {
    init {
        mMethod = "GET"
        // The id is joined raw after /sdl/schedules/v4/, so id 42 requests IP plus
        // /sdl/schedules/v4/42.
        mUrl = AppConstant.NetConfig.IP +
                "/sdl/schedules/v4/" + id
    }

    override fun onResult(
        requestID: String?, result: Any?,
        extra: HashMap<*, *>?
    ) {
        // Only a JSON object is parsed; a reply of any other shape skips Gson and fails.
        if (result != null && result is JsonElement && result.isJsonObject) {
            val model: ScheduleModel? = GSonHelper.getGSon().fromJson(
                result.asJsonObject, object : TypeToken<ScheduleModel?>() {}.type
            )
            // A null model also fails, so every success carries a ScheduleModel that is not null.
            if (model == null) {
                val errorCode = ErrorCode.EMPTY_RESULT
                reportFail(
                    requestID,
                    errorCode.value.toString(),
                    errorCode.message,
                    null
                )
            } else {
                reportSuccess(requestID, model, null)
            }
        } else {
            val errorCode = ErrorCode.EMPTY_RESULT
            reportFail(
                requestID,
                errorCode.value.toString(),
                errorCode.message,
                null
            )
        }
    }

    override fun execute(
        requestID: String?, tag: Any?,
        urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?
    ) {
        // The parameters pass through unchanged to BaseRequest.getStringResponse.
        getStringResponse(
            requestID,
            tag,
            urlParams,
            bodyParams
        )
    }
}
