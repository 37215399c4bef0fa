/*
 * Sends the user status setting request. onResult always reports success, passing the reply back
 * in a form that depends on its type.
 */
package com.dortefen.mobile.imkit.sdkcore.request.user;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class SetUserStatus extends BaseRequest {

    public SetUserStatus(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/setting/userStatus";
    }

    @Override
    public void execute(String reqTag, Object requestPretreatment, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqTag, requestPretreatment, params, headers);
    }

    @Override
    public void onResult(String reqTag, Object result, HashMap expand) {
        if (result != null && result instanceof JsonElement) {
            // toString on a JsonElement gives its JSON text. A string reply busy therefore arrives
            // with its quotes, as "busy", and an object arrives in serialized form.
            String status = ((JsonElement) result).toString();
            reportSuccess(reqTag, status , null);
        } else {
            // Any other result, including null, is passed through unchanged and still reported as
            // success.
            reportSuccess(reqTag, result, null);
        }
    }
}
