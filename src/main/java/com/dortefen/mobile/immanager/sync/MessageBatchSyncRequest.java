/*
 * A request bound to the batch chat sync endpoint under AppConstant.NetConfig.IP; executing it
 * fetches a string response through BaseRequest.
 */
package com.dortefen.mobile.immanager.sync;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class MessageBatchSyncRequest extends BaseRequest {

    MessageBatchSyncRequest(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/api/sync/chat/batch";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object tag, HashMap params) {
        // The response params are not read, so any result is reported as success with a null tag
        // and null data.
        reportSuccess(requestID, null, null);
    }
}
