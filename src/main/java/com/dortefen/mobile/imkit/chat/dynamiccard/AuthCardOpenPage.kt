/*
 * Asks the server to authorize opening a page in an external app, using the same request flow as
 * the conversation jump. init fixes the endpoint, execute passes the request through
 * getStringResponse, and onResult reports the JSON object as success.
 */
package com.dortefen.mobile.imkit.chat.dynamiccard

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

/**
 * Description: 授权打开外部App页面
 */
class AuthCardOpenPage(callBack: IRequestCallBack?) :
    BaseRequest(callBack) {
    init {
        // The host is read from AppConstant when the object is built, so each new instance picks
        // up the value current at that moment.
        mUrl = AppConstant.NetConfig.IP + "/wms/card/authJumpApp"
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
