/*
 * Queries the server's visit-user permission check and hands back a boolean. execute passes the
 * tag and parameters through as given. onResult reads checkResult from a JSON object reply and
 * reports it as success, or reports an EMPTY_RESULT failure when the reply is not a JSON object.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 校验访问用户的权限
 */

public class CheckVisitUserPermission extends BaseRequest {

    public CheckVisitUserPermission(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/api/contact/checkVisitUserPermission";
    }

    @Override
    public void execute(String requestTag, Object tag, ParamsArrayList arrayParams, ParamsArrayList urlParams) {
        getStringResponse(requestTag, tag, arrayParams, urlParams);
    }

    @Override
    public void onResult(String requestTag, Object result, HashMap extra) {
        if (result != null && result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            if (element.isJsonObject()) {
                // Defaults to false, so a missing or unreadable checkResult becomes a successful
                // false after the exception is logged.
                boolean hasPermission = false;
                JsonObject obj = element.getAsJsonObject();
                try {
                    hasPermission = obj.get("checkResult").getAsBoolean();
                } catch (Exception e) {
                    Log4Utils.e(CheckVisitUserPermission.class.getSimpleName(), e.getMessage());
                }

                reportSuccess(requestTag, hasPermission, null);
                return;
            }
        }
        // Reached when the result is null, is not a JsonElement, or is a JSON array or primitive.
        // The numeric error code is sent as a string built by concatenation with an empty string.
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
