/*
 * Reports a card action type that the client does not recognize to the server. It shares the flow
 * of the authorization tasks: execute hands everything to getStringResponse, and onResult forwards
 * a JSON object reply to the callback.
 */
package com.dortefen.mobile.imkit.chat.dynamiccard

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

class UnknownActionType(callBack: IRequestCallBack?) :
    BaseRequest(callBack) {
    init {
        mUrl = AppConstant.NetConfig.IP + "/wms/card/unknownActionType"
    }

    override fun execute(
        requestID: String?,
        tag: Any?,
        urlParams: ParamsArrayList?,
        bodyParams: ParamsArrayList?
    ) {
        getStringResponse(
            requestID, tag, urlParams,
            bodyParams
        )
    }

    override fun onResult(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        // A reply that is missing or not a JSON object is reported as EMPTY_RESULT, with the
        // code's value given as a string.
        if (result != null && result is JsonElement && result.isJsonObject) {
            val obj = result.getAsJsonObject()
            reportSuccess(requestID, obj, null)
        } else {
            reportFail(
                requestID, ErrorCode.EMPTY_RESULT.value.toString() + "", ErrorCode.EMPTY_RESULT
                    .message, null
            )
        }
    }
}
