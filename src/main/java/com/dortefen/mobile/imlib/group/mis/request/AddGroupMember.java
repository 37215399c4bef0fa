/*
 * Calls the inviteJoinGroup endpoint with caller-supplied parameters and reports success without a
 * result object.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class AddGroupMember extends BaseRequest {

    public AddGroupMember(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/inviteJoinGroup";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        // Nothing is added to or checked in params, so the caller must supply every field the
        // endpoint needs.
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        // The reply is not read; the callback gets null as both result and extras each time
        // onResult runs.
        reportSuccess(tag, null, null);
    }

}
