/*
 * Fetches an RTC token by GET from a fixed path under the configured host and reports it to the
 * callback as a plain string. A null result gives EMPTY_RESULT, a reply that is not a JSON object
 * with a "token" member gives PARSE_ERROR, and any thrown exception gives UNKNOWN.
 */
package com.dortefen.mobile.imlib.connection.request

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

class WRTCTokenRequest(callBack: IRequestCallBack) : BaseRequest(callBack) {

    val RTC_TOKEN = "/auth/passport/getRtcToken"

    init {
        mUrl = AppConstant.NetConfig.IP + RTC_TOKEN
        mMethod = "GET"
    }


    override fun execute(requestID: String?, tag: Any?, urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?) {
        getStringResponse(requestID, tag, urlParams, bodyParams)
    }

    override fun onResult(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        if (result == null) {
            val errorCode = ErrorCode.EMPTY_RESULT
            reportFail(requestID, errorCode.value.toString() + "", errorCode.message, null)
            return
        }

        try {
            // isJsonObject is tested before asJsonObject, so arrays and primitives fall through to
            // PARSE_ERROR instead of throwing.
            if (result is JsonElement && result.isJsonObject && result.asJsonObject.has("token")) {

                var token = result.asJsonObject.get("token")
                // asString throws when the token is JSON null, an object or an array, and the
                // catch reports that as UNKNOWN; a numeric token such as 42 is passed on as the
                // text "42".
                reportSuccess(requestID, token.asString, null)
                return
            }
            val errorCode = ErrorCode.PARSE_ERROR
            reportFail(requestID, errorCode.value.toString() + "", errorCode.message, null)
        } catch (e: Exception) {
            e.printStackTrace()
            val errorCode = ErrorCode.UNKNOWN
            reportFail(requestID, errorCode.value.toString() + "", errorCode.message, null)
        }
    }
}
