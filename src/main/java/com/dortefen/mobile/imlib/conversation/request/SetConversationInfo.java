/*
 * Calls the updateTopSesList endpoint and reports any JSON reply as success, passing the parsed
 * element on unchanged. Any other result is reported as EMPTY_RESULT.
 */
package com.dortefen.mobile.imlib.conversation.request;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class SetConversationInfo extends BaseRequest {

    public SetConversationInfo(IRequestCallBack callback) {
        super(callback);
        this.mUrl = AppConstant.NetConfig.IP + "/wms/im/updateTopSesList";
    }

    @Override
    public void execute(String method, Object tag, ParamsArrayList arrayList, ParamsArrayList arrayList1) {
        getStringResponse(method, tag, arrayList, arrayList1);
    }

    @Override
    public void onResult(String method, Object result, HashMap header) {
        // The content is not checked, so any JsonElement, including a JSON null, counts as
        // success.
        if (result instanceof JsonElement) {
            reportSuccess(method, result, null);
        } else {
            ErrorCode code = ErrorCode.EMPTY_RESULT;
            reportFail(method, code.getValue() + "", code.getMessage(), null);
        }
    }
}
