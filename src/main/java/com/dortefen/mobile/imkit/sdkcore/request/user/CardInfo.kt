/*
 * Fetches the account card endpoint and turns the reply into a DCard. execute hands the request to
 * the base class as a string response, and onResult turns whatever result arrives into a report.
 * Success is reported with the parsed card only when the result is a JSON object that Gson maps to
 * a non-null DCard. Every other case reports a failure with the empty-result error code and its
 * message.
 */
package com.dortefen.mobile.imkit.sdkcore.request.user

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.imkit.sdkcore.model.DCard
import com.dortefen.mobile.lib.net.ParamsArrayList
import java.util.AbstractMap

class CardInfo (callBack: IRequestCallBack) : BaseRequest(callBack) {
    init {
        // The path is appended to the configured host constant.
        mUrl = AppConstant.NetConfig.IP + "/api/account/card"
    }

    override fun execute(requestID: String, tag: Any, urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?) {
        getStringResponse(requestID, tag, urlParams, bodyParams)
    }

    override fun onResult(requestID: String, result: Any, extra: HashMap<*, *>) {
        if (result is JsonElement && result.isJsonObject) {
            val dCard = GSonHelper.getGSon().fromJson(result.asJsonObject, DCard::class.java)
            if (dCard == null) {
                val errorCode: ErrorCode = ErrorCode.EMPTY_RESULT
                reportFail(requestID, errorCode.value.toString() + "", errorCode.getMessage(), null)
                return
            }
            reportSuccess(requestID, dCard, null)
            return
        }
        // Non-JSON results, and JSON arrays, primitives or nulls, end here with the same failure
        // as a null parse.
        val errorCode: ErrorCode = ErrorCode.EMPTY_RESULT
        reportFail(requestID, errorCode.value.toString() + "", errorCode.getMessage(), null)
    }
}
