/*
 * Sends a card interaction to the server. Unlike the other card tasks, it parses the reply into a
 * CardStatusReceiveBean with the shared Gson instance before reporting it. In onResult, a parsed
 * bean is reported as success. A null parse, a parse exception or a reply that is not a JSON
 * object is reported as an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.imkit.chat.dynamiccard

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.CardStatusReceiveBean
import com.dortefen.mobile.lib.net.ParamsArrayList

class CardInteractTask(callBack: IRequestCallBack?) :
    BaseRequest(callBack) {
    init {
        mUrl = AppConstant.NetConfig.IP + "/wms/card/update"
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
            try {
                val obj = result.asJsonObject
                // fromJson can yield null, hence the nullable type and the check below; a mapping
                // error throws instead and is caught below.
                val cardStatusReceiveBean: CardStatusReceiveBean? =
                    GSonHelper.getGSon().fromJson(obj, CardStatusReceiveBean::class.java)
                // return ends onResult on both branches, so the trailing reportFail runs only for
                // replies that are not JSON objects or after an exception.
                return if (null == cardStatusReceiveBean) {
                    reportFail(
                        requestID, ErrorCode.EMPTY_RESULT.value.toString() + "",
                        ErrorCode.EMPTY_RESULT.message, null
                    )
                } else {
                    reportSuccess(requestID, cardStatusReceiveBean, null)
                }
            } catch (e: Exception) {
                // The error is only printed; control then falls through to the EMPTY_RESULT
                // failure below.
                e.printStackTrace()
            }
        }
        reportFail(
            requestID, ErrorCode.EMPTY_RESULT.value.toString() + "", ErrorCode.EMPTY_RESULT
                .message, null
        )
    }
}
