/*
 * Submits a schedule share to the card share endpoint under /wms, not the /sdl paths used by the
 * other schedule requests, and returns the reply to the callback as a JSON string.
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
 * 日程分享 .
 */
class ShareSchedule(callBack: IRequestCallBack) :
    BaseRequest(callBack) {
    init {
        // mMethod is left at the value BaseRequest holds, as in ReplyInvitation.
        mUrl = AppConstant.NetConfig.IP + "/wms/card/share"
    }


    override fun onResult(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        // Only a JSON object succeeds, and it is serialized again with toString(); a reply that is
        // an array or a primitive fails with EMPTY_RESULT.
        if (result != null && result is JsonElement && result.isJsonObject) {
            reportSuccess(
                requestID,
                result.toString(),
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
        requestID: String?, tag: Any?,
        urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?
    ) {
        // execute forwards its arguments unchanged to getStringResponse.
        getStringResponse(
            requestID,
            tag,
            urlParams,
            bodyParams
        )
    }
}
