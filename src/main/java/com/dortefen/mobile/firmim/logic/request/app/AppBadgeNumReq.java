/*
 * Fetches tip counts with a GET to the findTipNums endpoint on the configured server and reports
 * the reply upward. execute hands the call to the inherited string-response path. onResult turns
 * the reply into a success that carries the JSON object itself, or into an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.firmim.logic.request.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class AppBadgeNumReq extends BaseRequest {

    public AppBadgeNumReq(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/api/app/findTipNums";
    }

    @Override
    public void execute(String loadType, Object tag, ParamsArrayList params, ParamsArrayList header) {
        getStringResponse(loadType, tag, params, header);
    }

    @Override
    public void onResult(String loadType, Object result, HashMap other) {
        // A null reply, a non-JSON value, a JSON null, or a JSON array or primitive all fall
        // through to the EMPTY_RESULT failure below; only a JSON object leaves early.
        if (result != null && result instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) result;
            if (jsonElement instanceof JsonObject) {
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    reportSuccess(loadType, jsonObject,null);
                }
                return;
            }
        }
        ErrorCode err = ErrorCode.EMPTY_RESULT;
        // The numeric error code is joined to an empty string so that reportFail receives it as
        // text.
        reportFail(loadType, "" + err.getValue(), err.getMessage(),null);
    }

}
