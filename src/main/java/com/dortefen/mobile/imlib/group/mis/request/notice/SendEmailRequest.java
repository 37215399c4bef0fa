/*
 * Asks the server to send a notice by email: execute forwards the caller's parameters through
 * getStringResponse, and onResult reports any result to the callback as success without parsing
 * it.
 */
package com.dortefen.mobile.imlib.group.mis.request.notice;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class SendEmailRequest extends BaseRequest {
    /**
     * Only sets the endpoint; the callback passed in is handed to BaseRequest.
     */
    public SendEmailRequest(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/wms/groups/notices/action/sendEmail";
    }

    @Override
    public void execute(String identify, Object argument, ParamsArrayList headerParams, ParamsArrayList bodyParamMap) {
        getStringResponse(identify, argument, headerParams, bodyParamMap);
    }

    @Override
    public void onResult(String tag, Object result, HashMap headers) {
        reportSuccess(tag, result, null);
    }
}
