/*
 * Posts a card share request and passes whatever comes back to the callback as a success.
 */
package com.dortefen.mobile.imkit.chat.dynamiccard

import com.dortefen.mobile.base.app.AppConstant
import com.dortefen.mobile.base.app.request.BaseRequest
import com.dortefen.mobile.base.common.callback.IRequestCallBack
import com.dortefen.mobile.lib.net.ParamsArrayList

class CardShareTask(callBack: IRequestCallBack?) :
    BaseRequest(callBack) {
    init {
        mUrl = AppConstant.NetConfig.IP + "/wms/card/share"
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
        // No check is made here: a null result or a reply that is not JSON is reported as success
        // just the same, so callers see such values as success too.
        reportSuccess(requestID, result, null)
    }
}
