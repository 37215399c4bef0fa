/*
 * Posts a directional message to the group message endpoint; ChatRequestCenter fills the
 * messageBody body parameter before this runs.
 */
package com.dortefen.mobile.imlib.chat.mis.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class SendDirectionalMessage extends BaseRequest {

    public SendDirectionalMessage(IRequestCallBack iRequestCallBack) {
        super(iRequestCallBack);
        this.mUrl = AppConstant.NetConfig.IP + "/wms/groups/action/assignMessage";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object result, HashMap info) {
        // Whatever the server returns is treated as success and passed on as null data, so the
        // callback learns only that the call completed.
        reportSuccess(requestID, null, null);
    }
}
