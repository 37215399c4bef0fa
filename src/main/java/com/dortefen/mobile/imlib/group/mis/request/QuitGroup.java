/*
 * Sends a quit-group request and, whatever the response holds, removes the group's users and group
 * record locally using the id from the QuitGroupModel given at construction, then reports bare
 * success.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.imlib.request.model.QuitGroupModel;
import com.dortefen.mobile.imlib.util.helper.IMGroupHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class QuitGroup extends BaseRequest {

    /**
     * May be null; then onResult skips the local removal and only reports success.
     */
    private QuitGroupModel quitGroupModel;

    public QuitGroup(IRequestCallBack requestCallBack, QuitGroupModel quitGroupModel) {
        super(requestCallBack);
        this.quitGroupModel = quitGroupModel;
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/quitGroup";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        // 删除所有群成员
        if (quitGroupModel != null) {
            // Both removals use the same group id and finish before the success report, so the
            // group is already gone locally when the callback runs.
            IMUserHelper.getInstance().removeFromDB(quitGroupModel.getGroupId());
            // 删除群基础信息
            IMGroupHelper.getInstance().removeGroup(quitGroupModel.getGroupId());
        }
        reportSuccess(tag, null, null);
    }
}
