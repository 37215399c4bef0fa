/*
 * Fetches one service account's info from the server and turns the JSON reply into a
 * ServiceAccountInfo. The constructor fixes the URL and method. execute passes the caller's
 * parameters to the inherited getStringResponse. onResult checks the result, deserializes it with
 * the shared Gson instance, and reports success or failure to the callback given at construction.
 */
package com.dortefen.mobile.plugin.contact.request.serviceaccount;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.serviceaccount.ServiceAccountInfo;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetServiceAccountInfo extends BaseRequest {
    public GetServiceAccountInfo(IRequestCallBack callBack) {
        super(callBack);
        // The endpoint is the configured server address plus a fixed path, and mMethod makes the
        // request a GET.
        mUrl = AppConstant.NetConfig.IP + "/api/contact/specialAccount/info";
        mMethod = "GET";
    }

    @Override
    public void execute(String tag, Object owner, ParamsArrayList getParams, ParamsArrayList postParams) {
        getStringResponse(tag, owner, getParams, postParams);
    }

    @Override
    public void onResult(String tag, Object result, HashMap params) {
        // Only a JsonElement that is a JSON object goes on to parsing. Null, other types, arrays
        // and primitives all end as an EMPTY_RESULT failure with no extras.
        if (result == null || !(result instanceof JsonElement) || !((JsonElement)result).isJsonObject()) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }
        JsonObject jsonElement = ((JsonElement) result).getAsJsonObject();
        ServiceAccountInfo bean = GSonHelper.getGSon().fromJson(jsonElement, ServiceAccountInfo.class);
        if (bean == null) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }
        reportSuccess(tag, bean, null);
    }
}
