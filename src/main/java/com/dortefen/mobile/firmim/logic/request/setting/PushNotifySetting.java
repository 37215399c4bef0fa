/*
 * Posts push notification settings to the push service. onResult forwards whatever response object
 * arrived, unparsed, as the success payload.
 */
package com.dortefen.mobile.firmim.logic.request.setting;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class PushNotifySetting extends BaseRequest {

    public PushNotifySetting(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/wms/push/set";
    }

    @Override
    public void execute(String replyTag, Object netConfig, ParamsArrayList headerParams, ParamsArrayList bodyParams) {
        getStringResponse(replyTag, netConfig, headerParams, bodyParams);
    }

    @Override
    public void onResult(String replyTag, Object jsonObject, HashMap hashMap) {
        // Null or non-JSON replies are also reported as success, never as failure, and the hashMap
        // argument is dropped.
        reportSuccess(replyTag, jsonObject, null);
    }
}
