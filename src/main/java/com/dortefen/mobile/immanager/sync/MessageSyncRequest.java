/*
 * A request bound to the single-entity chat sync endpoint under AppConstant.NetConfig.IP; it
 * fetches a string response through BaseRequest and reports success without reading the result.
 */
package com.dortefen.mobile.immanager.sync;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class MessageSyncRequest extends BaseRequest {

    MessageSyncRequest(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/api/sync/chat";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
            getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object tag, HashMap params) {
        // Success carries a null tag and null data.
        reportSuccess(requestID, null, null);
    }
}
