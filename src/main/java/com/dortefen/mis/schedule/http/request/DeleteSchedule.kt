/*
 * Sends a POST to the schedule delete endpoint and turns the reply into either a success or an
 * EMPTY_RESULT failure on the caller's callback.
 */
package com.dortefen.mis.schedule.http.request

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList
import java.util.HashMap

class DeleteSchedule(callBack: IRequestCallBack) :
    BaseRequest(callBack) {
    init {
        mMethod = "POST"
        // The host is read from AppConstant.NetConfig.IP when the request is built, so a later
        // change to the host does not reach an instance that already exists.
        mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/delete/v4"
    }


    override fun onResult(
        requestID: String?,
        result: Any?,
        extra: HashMap<*, *>?
    ) {
        // Any parsed JSON element counts as success and is passed on unchanged, whether it is an
        // object or an array; a null result or one that is not JSON fails.
        if (result != null && result is JsonElement) {
            reportSuccess(
                requestID,
                result,
                null
            )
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
        requestID: String?,
        tag: Any?,
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?
    ) {
        getStringResponse(
            requestID,
            tag,
            urlParams,
            bodyParams
        )
    }
}
