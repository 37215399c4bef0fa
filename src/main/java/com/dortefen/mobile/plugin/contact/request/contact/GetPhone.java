/*
 * Requests phone data from the contact phone endpoint and returns it as a DPhone. onResult checks
 * the reply step by step: it fails with EMPTY_RESULT when the reply is null, is not a JSON object,
 * or maps to null, and otherwise reports the DPhone. Unlike the other requests in this package, it
 * hands the extra map through to reportSuccess.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.DPhone;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetPhone extends BaseRequest {

    public GetPhone(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/api/contact/phone";
    }

    @Override
    public void execute(String requestTag, Object tag, ParamsArrayList arrayParams, ParamsArrayList urlParams) {
        getStringResponse(requestTag, tag, arrayParams, urlParams);
    }

    @Override
    public void onResult(String requestTag, Object result, HashMap extra) {
        if (result == null) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }

        JsonElement element = (JsonElement) result;
        if (!element.isJsonObject()) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }

        JsonObject obj = element.getAsJsonObject();
        // The shared Gson instance maps the object's fields onto DPhone.
        DPhone phone = GSonHelper.getGSon().fromJson(obj, DPhone.class);
        if (phone == null) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }

        // extra is forwarded with the result here, whereas every failure path above passes null.
        reportSuccess(requestTag, phone, extra);
    }
}
