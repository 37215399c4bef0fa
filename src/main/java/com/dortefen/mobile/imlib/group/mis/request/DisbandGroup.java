/*
 * Calls the disbandGroup endpoint with caller-supplied parameters and reports success with no
 * result object.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class DisbandGroup extends BaseRequest {

    public DisbandGroup(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/disbandGroup";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        // The caller's params go to getStringResponse unchanged; nothing is checked here.
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        // No local data is touched and the reply is ignored; only a bare success is reported.
        reportSuccess(tag, null, null);
    }
}
