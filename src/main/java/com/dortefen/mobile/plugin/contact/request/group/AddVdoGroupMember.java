/*
 * Sends an add-member request for a group, built from the caller's args. The reply content is
 * never read.
 */
package com.dortefen.mobile.plugin.contact.request.group;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 加入讨论组的相关请求
 */
public class AddVdoGroupMember extends BaseRequest {
    public AddVdoGroupMember(IRequestCallBack back) {
        super(back);
        mUrl = AppConstant.NetConfig.IP + "/api/group/actions/addVdoGroupMember";
    }

    @Override
    public void execute(String bid, Object requestObj, ParamsArrayList args, ParamsArrayList files) {
        getStringResponse(bid, requestObj, args, files);
    }

    @Override
    public void onResult(String bid, Object json, HashMap headers) {
        // Success carries a null payload, so the caller learns only that the call returned, not
        // which members were added.
        reportSuccess(bid, null, null);
    }
}
