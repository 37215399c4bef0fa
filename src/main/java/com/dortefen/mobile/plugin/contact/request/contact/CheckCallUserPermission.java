/*
 * Asks the server whether the current user may call another user, and reports the answer as a
 * boolean. The constructor fixes the endpoint and execute forwards the caller's tag and parameters
 * unchanged. onResult then turns a JSON object reply into a success carrying checkResult, or turns
 * anything else into an EMPTY_RESULT failure.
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

public class CheckCallUserPermission extends BaseRequest {

    public CheckCallUserPermission(IRequestCallBack mIRequestCallBack) {
        super(mIRequestCallBack);
        // The endpoint is built on AppConstant.NetConfig.IP, the same base address every request
        // in this package uses.
        mUrl =  AppConstant.NetConfig.IP + "/api/contact/checkCallUserPermission";
    }

    @Override
    public void execute(String requestTag, Object tag, ParamsArrayList arrayParams,
            ParamsArrayList urlParams) {
        getStringResponse(requestTag, tag, arrayParams, urlParams);
    }

    @Override
    public void onResult(String requestTag, Object result, HashMap extra) {
        if (result != null && result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                // Starts as false. If reading checkResult throws for any reason, the exception is
                // logged and the caller still receives a success with false rather than a failure.
                boolean checkResult = false;
                try {
                    checkResult = obj.get("checkResult").getAsBoolean();
                } catch (Exception e) {
                    Log4Utils.e(CheckCallUserPermission.class.getSimpleName(), e.getMessage());
                }
                reportSuccess(requestTag, checkResult, null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
