/*
 * Asks the server, by GET on a fixed path under the configured host, whether a target user's
 * client supports the call, and turns the reply into a WRTCClientVerCheck. execute hands the
 * parameters to the base class's string-response call, and onResult settles each outcome with
 * exactly one reportSuccess or reportFail on the constructor's callback. A null result, a non-JSON
 * result and a thrown exception each map to a different ErrorCode.
 */
package com.dortefen.mobile.imlib.connection.request

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.imlib.model.WRTCClientVerCheck
import com.dortefen.mobile.lib.net.ParamsArrayList

class WRTCClientVerCheckRequest(callBack: IRequestCallBack) : BaseRequest(callBack) {

    val CHECK_OTHER_SUPPORT = "/wms/users/checkUserClientVer"

    init {
        mUrl = AppConstant.NetConfig.IP + CHECK_OTHER_SUPPORT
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
            if (result is JsonElement) {
                // asJsonObject throws when the element is an array, a primitive or JSON null, so
                // such replies land in the catch and are reported as UNKNOWN rather than
                // PARSE_ERROR.
                val checkResult = GSonHelper.getGSon().fromJson(result.asJsonObject, WRTCClientVerCheck::class.java)
                reportSuccess(requestID, checkResult, null)
            } else {
                val errorCode = ErrorCode.PARSE_ERROR
                reportFail(requestID, errorCode.value.toString(), errorCode.message, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val errorCode = ErrorCode.UNKNOWN
            reportFail(requestID, errorCode.value.toString() + "", errorCode.message, null)
        }

    }
}
