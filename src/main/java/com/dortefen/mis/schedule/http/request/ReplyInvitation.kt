/*
 * Sends a reply to a schedule invitation and reports the JSON object in the server's reply to the
 * callback as serialized text.
 */
package com.dortefen.mis.schedule.http.request

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList
import java.util.HashMap

class ReplyInvitation(callBack: IRequestCallBack) :
    BaseRequest(callBack) {
    init {
        // As in OtherPersonSchedule, mMethod is left unset here and takes its value from
        // BaseRequest.
        mUrl = AppConstant.NetConfig.IP +
                "/sdl/schedules/accept/v4"
    }


    override fun onResult(
        requestID: String?,
        result: Any?,
        extra: HashMap<*, *>?
    ) {
        if (result != null && result is JsonElement && result.isJsonObject) {
            // toString() serializes the JsonObject again, so the callback receives a JSON string,
            // not the element; an object whose field a equals 1 arrives as the text {"a":1}.
            reportSuccess(
                requestID,
                result.toString(),
                null
            )
        } else {
            // A reply that is not an object, including an array, fails with EMPTY_RESULT.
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
