package com.dortefen.mobile.imlib.group.mis.request.notice;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 描述：删除历史公告接口
 * This interface is used to delete the history notice
 */
public class DeleteHistoryNotice extends BaseRequest {

    /**
     * Construct a default BaseRequest object.
     *
     * @param callBack The IRequestCallBack of this request object.
     */
    public DeleteHistoryNotice(IRequestCallBack callBack) {
        super(callBack);
        // No method is assigned here, unlike the GET requests in this package, so whatever
        // BaseRequest holds by default is used.
        mUrl = AppConstant.NetConfig.IP + "/wms/groups/notices/deleteHistoryNotice";
    }

    @Override
    public void execute(String identify, Object argument, ParamsArrayList headerParams, ParamsArrayList bodyParamMap) {
        getStringResponse(identify, argument, headerParams, bodyParamMap);
    }

    @Override
    public void onResult(String identify, Object object, HashMap responseHeaders) {
        // The result is not inspected; any response counts as success.
        reportSuccess(identify, object, null);
    }
}
