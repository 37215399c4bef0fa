/*
 * Loads app configuration with a GET to the configs endpoint and passes the reply on as raw JSON
 * text rather than as a parsed tree.
 */
package com.dortefen.mobile.firmim.logic.request.app;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * description: 配置信息
 */
public class AppCfgReq extends BaseRequest {
    public AppCfgReq(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/api/configs";
    }

    @Override
    public void execute(String loadType, Object tag, ParamsArrayList params, ParamsArrayList header) {
        getStringResponse(loadType, tag, params, header);
    }

    @Override
    public void onResult(String loadType, Object result, HashMap other) {
        if (result != null && result instanceof JsonElement) {
            JsonElement jsonObject = (JsonElement) result;
            // Any JSON shape is accepted, whether object, array or primitive, and it is serialized
            // back to a String. For example {"a":1} reaches the callback as the text {"a":1}, and
            // a JSON null becomes the text null.
            String json = jsonObject.toString();
            reportSuccess(loadType, json,null);
            return;
        }
        ErrorCode err = ErrorCode.EMPTY_RESULT;
        reportFail(loadType, "" + err.getValue(), err.getMessage(),null);

    }
}
