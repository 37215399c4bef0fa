/*
 * Sends a group update to the groups put endpoint and, through the reportSuccess override, reports
 * the UpdateGroupModel given at construction in place of any server response.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class UpdateGroupInfo extends BaseRequest {

    private UpdateGroupModel updateGroupModel;

    public UpdateGroupInfo(IRequestCallBack requestCallBack, UpdateGroupModel updateGroupModel) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/put";
        this.updateGroupModel = updateGroupModel;
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    protected void reportSuccess(String tag, Object response, HashMap ext) {
        // Whatever response reaches reportSuccess is dropped and the stored model goes up instead,
        // while ext passes through unchanged.
        super.reportSuccess(tag, updateGroupModel, ext);
    }
}
