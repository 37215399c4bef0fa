/*
 * Calls the user refresh endpoint and reports success with no payload, whatever the reply holds.
 */
package com.dortefen.mobile.imkit.sdkcore.request.user;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class Refresh extends BaseRequest {

    public Refresh(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/user/refresh";
    }

    @Override
    public void execute(String reqTag, Object requestPretreatment, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqTag, requestPretreatment, params, headers);
    }

    @Override
    public void onResult(String reqTag, Object result, HashMap expand) {
        // The result is ignored, so callers only learn that onResult was reached. A null or
        // unexpected reply still reports success with null data.
        reportSuccess(reqTag,null,null);
    }
}
