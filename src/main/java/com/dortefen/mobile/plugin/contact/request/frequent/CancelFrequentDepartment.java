/*
 * Sends the caller's args to the cancel-frequent-department endpoint, and any reply that reaches
 * onResult ends in success.
 */
package com.dortefen.mobile.plugin.contact.request.frequent;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class CancelFrequentDepartment extends BaseRequest {
    public CancelFrequentDepartment(IRequestCallBack back) {
        super(back);
        mUrl = AppConstant.NetConfig.IP + "/api/frequent/cancelFrequentDepartment";
    }

    @Override
    public void execute(String bid, Object requestObj, ParamsArrayList args, ParamsArrayList files) {
        getStringResponse(bid, requestObj, args, files);
    }

    @Override
    public void onResult(String bid, Object json, HashMap headers) {
        // The reply content is discarded and a null payload is reported, so callers cannot read
        // server data from this request.
        reportSuccess(bid, null, null);
    }
}
