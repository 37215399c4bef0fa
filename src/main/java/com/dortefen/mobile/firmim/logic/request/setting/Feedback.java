/*
 * Submits feedback to the settings endpoint. onResult ignores the response body and reports
 * success with neither data nor an extra map, so callers learn only that a reply arrived.
 */
package com.dortefen.mobile.firmim.logic.request.setting;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class Feedback extends BaseRequest {

    public Feedback(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/setting/feedback";
    }

    @Override
    public void execute(String replyTag, Object netConfig, ParamsArrayList headerParams, ParamsArrayList bodyParams) {
        getStringResponse(replyTag, netConfig, headerParams, bodyParams);
    }

    @Override
    public void onResult(String replyTag, Object json, HashMap hashMap) {

        // The json and hashMap arguments are unused, so any body counts as success.
        reportSuccess(replyTag, null, null);
    }
}
