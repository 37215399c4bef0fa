/*
 * Marks a notice as read on the server, sending the caller's parameters through the inherited
 * getStringResponse with the inherited default method, since mMethod is not set.
 */
package com.dortefen.mobile.imlib.group.mis.request.notice;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 消息提醒-已读接口
 */
public class ReadNoticeRequest extends BaseRequest {

    /**
     * Construct a default BaseRequest object.
     *
     * @param callBack The IRequestCallBack of this request object.
     */
    public ReadNoticeRequest(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/wms/groups/notices/action/read";
    }

    @Override
    public void execute(String identify, Object argument, ParamsArrayList headerParams, ParamsArrayList bodyParamMap) {
        getStringResponse(identify, argument, headerParams, bodyParamMap);
    }

    @Override
    public void onResult(String tag, Object result, HashMap headers) {
        // Every result counts as success here; the raw object is forwarded without checking for
        // errors or content.
        reportSuccess(tag, result, null);
    }
}
