/*
 * Posts the given body and URL parameters to the /user/api/signature endpoint through the
 * inherited getStringResponse; it defines no onResult, so the reply is handled by the base
 * request.
 */
package com.dortefen.mobile.plugin.contact.request.contact

import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

class SaveMySignature(callback: IRequestCallBack) : BaseRequest(callback) {

    init {
        this.mMethod = "POST"
        this.mUrl = AppConstant.NetConfig.IP + "/user/api/signature"
    }

    override fun execute(requestID: String?, tag: Any?, urlParams: ParamsArrayList?, bodyParams: ParamsArrayList?) {
        getStringResponse(requestID, tag, urlParams, bodyParams)
    }
}
