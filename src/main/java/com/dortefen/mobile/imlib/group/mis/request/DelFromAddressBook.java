/*
 * Calls the delFromAddressBook endpoint with caller-supplied parameters and reports success
 * without reading the reply.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class DelFromAddressBook extends BaseRequest {

    public DelFromAddressBook(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/delFromAddressBook";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        // Cookie and params are passed through as given; this class adds no fields of its own.
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        // The callback receives null for both result and extras, whatever the server returned.
        reportSuccess(tag, null, null);
    }
}
