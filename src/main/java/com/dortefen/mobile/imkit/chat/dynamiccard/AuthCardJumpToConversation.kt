/*
 * Calls the server to authorize a card's jump into an IM conversation, and reports the outcome
 * through the callback passed at construction. The endpoint is fixed in init. execute hands the
 * caller's ID, tag and parameters to getStringResponse, and onResult later turns the reply into a
 * success or a failure.
 */
package com.dortefen.mobile.imkit.chat.dynamiccard

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

/**
 * Description: 授权跳转IM会话
 *
 * 请求路由：/wms/card/authJumpSession
 */
class AuthCardJumpToConversation(callBack: IRequestCallBack?) :
    BaseRequest(callBack) {
    init {
        mUrl = AppConstant.NetConfig.IP + "/wms/card/authJumpSession"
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
        // Only a JSON object counts as success; a null reply, a JSON array or a primitive all end
        // as an EMPTY_RESULT failure.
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
