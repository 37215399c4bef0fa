/*
 * Queries the status of several cards in one request. It follows the same execute-then-onResult
 * flow as the other card tasks, and the server's JSON object goes to the callback without further
 * parsing.
 */
package com.dortefen.mobile.imkit.chat.dynamiccard

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

class CardBatchStatusTask(callBack: IRequestCallBack?) :
    BaseRequest(callBack) {
    init {
        mUrl = AppConstant.NetConfig.IP + "/wms/card/batch"
        // Only this card task sets the method; the other tasks in this package keep whatever
        // mMethod BaseRequest gives them.
        mMethod = "GET"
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
        // An empty reply or one that is not a JSON object becomes an EMPTY_RESULT failure.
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
