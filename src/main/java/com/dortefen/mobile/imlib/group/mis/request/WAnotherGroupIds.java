/*
 * Sends a GET to the searchByIds endpoint and converts the returned JSON object into a plain Map
 * through Gson, reporting it without checking its keys or values. A response that is not a JSON
 * object fails with the empty-result code.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;
import java.util.Map;

public class WAnotherGroupIds extends BaseRequest {

    public WAnotherGroupIds(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/searchByIds";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        if(response instanceof JsonElement) {
            JsonElement ele = (JsonElement) response;
            if(ele.isJsonObject()) {
                JsonObject jObj = ele.getAsJsonObject();
                // The raw Map type leaves Gson to choose value types, so callers must cast each
                // value and walk nested objects themselves.
                Map jMap = GSonHelper.getGSon().fromJson(jObj, Map.class);
                if(jMap == null) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
                    return;
                }

                // An empty JSON object still yields a non-null empty Map and is reported as
                // success.
                reportSuccess(tag, jMap, null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
