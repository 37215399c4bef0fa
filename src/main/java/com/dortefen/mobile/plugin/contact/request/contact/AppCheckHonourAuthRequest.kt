/*
 * Checks the checkHonorAuth endpoint with GET and delivers the reply as an AppHonourAuthModel.
 * execute passes the parameters to the inherited getStringResponse. onResult accepts any JSON
 * element, parses it with the shared Gson into the model, and reports success or an EMPTY_RESULT
 * failure.
 */
package com.dortefen.mobile.plugin.contact.request.contact

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.contact.bean.AppHonourAuthModel

/**
 * @description 检查荣耀权限
 */
class AppCheckHonourAuthRequest(callBack: IRequestCallBack?) : BaseRequest(callBack) {

    init {
        mMethod = "GET"
        mUrl = AppConstant.NetConfig.IP + "/honor/m/checkHonorAuth"
    }

    override fun execute(requestID: String?, tag: Any?, urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?) {
        getStringResponse(requestID, tag, urlParams, bodyParams)
    }

    override fun onResult(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        // Unlike AddAttendee, any JSON shape passes this check, whether object, array or
        // primitive; only null or non-JSON results fail here.
        if (result == null || result !is JsonElement) {
            reportFail(requestID, ErrorCode.EMPTY_RESULT.value.toString(), ErrorCode.EMPTY_RESULT.message, null)
            return
        }
        val gSon = GSonHelper.getGSon()
        // The element is written back to text and parsed again, and a JSON null reply parses to
        // null, which the next check turns into a failure.
        val model = gSon.fromJson(result.toString(), AppHonourAuthModel::class.java)
        if (model == null) {
            reportFail(requestID, ErrorCode.EMPTY_RESULT.value.toString(), ErrorCode.EMPTY_RESULT.message, null)
            return
        }
        reportSuccess(requestID, model, null)
    }

}
