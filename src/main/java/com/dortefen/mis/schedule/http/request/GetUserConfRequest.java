/*
 * Reads the user's configuration by GET and reports the text of the "conf" field. The constructor
 * fixes the method and URL, and execute forwards the caller's headers and params. Every failure
 * path in onResult uses PARSE_ERROR rather than the EMPTY_RESULT used by the schedule requests.
 */
package com.dortefen.mis.schedule.http.request;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 获取获取监听时间间隔
 */
public class GetUserConfRequest extends BaseRequest{

    public GetUserConfRequest(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/auth/gray/getUserConf";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList  headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object response, HashMap obj) {
        if (response instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) response;
            JsonObject dataJo = jsonElement.getAsJsonObject();
            // If "conf" is missing, get returns null and getAsString throws. A nested object or
            // array, or a JSON null, also cannot be read as a string. All of these land in the
            // catch and become PARSE_ERROR.
            try {
                String result = dataJo.get("conf").getAsString();
                // An empty string "" counts as a failure, so a success always carries a non-empty
                // value.
                if (!TextUtils.isEmpty(result)) {
                    reportSuccess(action, result, null);
                } else {
                    reportFail(action, ErrorCode.PARSE_ERROR.getValue() + "", ErrorCode.PARSE_ERROR.getMessage(), null);
                }
            } catch (Exception e) {
                reportFail(action, ErrorCode.PARSE_ERROR.getValue() + "", ErrorCode.PARSE_ERROR.getMessage(), null);
            }
        } else {
            reportFail(action, ErrorCode.PARSE_ERROR.getValue() + "", ErrorCode.PARSE_ERROR.getMessage(), null);
        }
    }
}
