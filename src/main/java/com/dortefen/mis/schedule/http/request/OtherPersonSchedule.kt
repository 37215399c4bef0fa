/*
 * Requests another person's calendar and hands the raw JSON object in the reply to the callback
 * without mapping it to a model.
 */
package com.dortefen.mis.schedule.http.request

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList
import java.util.HashMap

/**
 * 查看他人日程 .
 */
class OtherPersonSchedule(callBack: IRequestCallBack) :
    BaseRequest(callBack) {
    init {
        // No mMethod is set here, so the HTTP method is whatever value BaseRequest holds.
        mUrl = AppConstant.NetConfig.IP + "/sdl/calendar/others"
    }


    override fun onResult(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        // Success passes the JsonObject itself, so callers read its fields directly; a reply that
        // is not an object fails with EMPTY_RESULT.
        if (result != null && result is JsonElement && result.isJsonObject) {
            reportSuccess(requestID, result.asJsonObject, null)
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
