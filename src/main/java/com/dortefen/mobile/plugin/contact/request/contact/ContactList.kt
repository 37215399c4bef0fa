/*
 * Fetches the contact list from the v4 endpoint and delivers it as a ContactListModel. No method
 * is set, so the base request's default applies. execute forwards all parameters to the inherited
 * getStringResponse, and onResult reports success or an EMPTY_RESULT failure through the callback.
 */
package com.dortefen.mobile.plugin.contact.request.contact

import com.google.gson.JsonElement
import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.error.ErrorCode
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.lib.net.ParamsArrayList
import com.dortefen.mobile.plugin.contact.bean.select.ContactListModel

class ContactList(callback: IRequestCallBack) : BaseRequest(callback) {
    init {
        mUrl = AppConstant.NetConfig.IP + "/api/contact/contactList/v4"
    }

    /**
     * requestID and tag are declared non-null here, unlike the other requests, so Kotlin's
     * parameter checks throw if a caller passes null.
     */
    override fun execute(requestID: String, tag: Any, urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?) {
        getStringResponse(requestID, tag, urlParams, bodyParams)
    }

    override fun onResult(requestID: String?, result: Any?, extra: HashMap<*, *>?) {
        // Null or non-JSON results fail with EMPTY_RESULT, the numeric code sent as a string.
        if (result == null || result !is JsonElement) {
            reportFail(requestID, ErrorCode.EMPTY_RESULT.value.toString(), ErrorCode.EMPTY_RESULT.message, null)
            return
        }

        // Only a JSON object is parsed; it maps straight onto ContactListModel, and a null parse
        // fails the same way as an empty reply.
        if (result!!.isJsonObject()) {
            val contactListModel = GSonHelper.getGSon().fromJson(result!!.getAsJsonObject(), ContactListModel::class.java)
            if (contactListModel != null) {
                reportSuccess(requestID, contactListModel, null)
            } else {
                reportFail(requestID, ErrorCode.EMPTY_RESULT.value.toString(), ErrorCode.EMPTY_RESULT.message, null)
            }
        }
    }
}
