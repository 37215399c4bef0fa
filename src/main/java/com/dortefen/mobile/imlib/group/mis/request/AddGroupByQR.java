/*
 * Calls the qrJoinGroup endpoint with caller-supplied parameters and forwards the raw reply to the
 * callback as the success result.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class AddGroupByQR extends BaseRequest {

    public AddGroupByQR(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/qrJoinGroup";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        // Cookie and params pass to getStringResponse unchanged; no field is added or checked
        // here.
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        // The response is neither parsed nor validated, so the callback must cope with whatever
        // object arrives.
        reportSuccess(tag, response, null);
    }
}
