/*
 * Searches contacts through the searchUserName v3 endpoint and delivers the matches after
 * ContactSearchToInfo converts them. No method is set, so the base request's default applies.
 * execute forwards the parameters to the inherited getStringResponse, with the tag argument named
 * any. onResult expects a JSON array of ContactSearchModel and reports success or an EMPTY_RESULT
 * failure.
 */
package com.dortefen.mobile.plugin.contact.request.contact

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.contact.bean.select.ContactSearchModel
import com.dortefen.mobile.plugin.contact.transfer.ContactSearchToInfo

class SearchContact(callback: IRequestCallBack) : BaseRequest(callback) {

    init {
        mUrl = AppConstant.NetConfig.IP + "/api/contact/searchUserName/v3"
    }

    override fun execute(requestID: String?, any: Any?, urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?) {
        getStringResponse(requestID, any, urlParams, bodyParams)
    }

    override fun onResult(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        if (result == null || result !is JsonElement) {
            reportFail(requestID, ErrorCode.EMPTY_RESULT.value.toString(), ErrorCode.EMPTY_RESULT.message, null)
            return
        }

        // Only an array reply is parsed; the TypeToken keeps List<ContactSearchModel> so Gson
        // builds typed elements.
        if (result!!.isJsonArray()) {
            val arrays = result!!.getAsJsonArray()
            val searchList = GSonHelper.getGSon().fromJson<List<ContactSearchModel>>(arrays, object : TypeToken<List<ContactSearchModel>>() {

            }.getType())
            // A null or empty list fails; otherwise the whole list goes through
            // ContactSearchToInfo.modelSearchToInfo, and its output is what the callback receives.
            if (searchList != null && !searchList!!.isEmpty()) {
                reportSuccess(requestID, ContactSearchToInfo.modelSearchToInfo(searchList), null)
            } else {
                reportFail(requestID, ErrorCode.EMPTY_RESULT.value.toString(), ErrorCode.EMPTY_RESULT.message, null)
            }

        }
    }

}
