/*
 * Calls the transferGroupOwner endpoint with caller-supplied parameters and reports success with
 * no result object.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class ChangeGroupMaster extends BaseRequest {

    public ChangeGroupMaster(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/transferGroupOwner";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        // The params reach getStringResponse unchanged; nothing is validated or added here.
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        // The reply body is dropped, so callers learn nothing beyond success from this onResult.
        reportSuccess(tag, null, null);
    }
}
