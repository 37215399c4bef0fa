/*
 * Calls the kickGroupMember endpoint with caller-supplied parameters and reports success with no
 * result object.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class KickGroupMember extends BaseRequest {

    public KickGroupMember(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/kickGroupMember";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        // The params reach getStringResponse as given; nothing is added or validated here.
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        // Local group data is left as is and the reply is ignored; the callback gets nulls only.
        reportSuccess(tag, null, null);
    }
}
