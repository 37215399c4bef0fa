/*
 * Fetches an open-account contact's details with a GET request and delivers them as a DUserDetail.
 * onResult maps a JSON object reply straight onto DUserDetail through the shared Gson instance. A
 * reply that is not a JSON object, or one that maps to null, is reported as EMPTY_RESULT.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.DUserDetail;

import java.util.HashMap;

public class ContactDetail extends BaseRequest {

    public ContactDetail(IRequestCallBack mIRequestCallBack) {
        super(mIRequestCallBack);
        // Sets the HTTP method to GET explicitly. The other requests in this package leave mMethod
        // as BaseRequest sets it.
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/api/contact/openAccount/info";
    }

    @Override
    public void execute(String requestTag, Object tag, ParamsArrayList arrayParams,
            ParamsArrayList urlParams) {
        getStringResponse(requestTag, tag, arrayParams, urlParams);
    }

    @Override
    public void onResult(String requestTag, Object result, final HashMap extra) {
        if (result != null && result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                // Gson fills only the fields present in the reply, so an empty object {} still
                // yields a non-null detail with unset fields and is reported as success.
                final DUserDetail detail = GSonHelper.getGSon().fromJson(obj, DUserDetail.class);
                if (detail == null) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
                    return;
                }
                reportSuccess(requestTag, detail, null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
