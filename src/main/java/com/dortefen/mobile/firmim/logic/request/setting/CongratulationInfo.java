/*
 * Fetches onboarding and birthday data from the user-center endpoint and hands it to the callback
 * as a CongratulationBean. execute sends the request through the base class's string-response
 * path, and onResult later receives the parsed JSON, maps an object body onto the bean, and
 * reports either success or an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.firmim.logic.request.setting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.request.model.CongratulationBean;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class CongratulationInfo extends BaseRequest {

    public CongratulationInfo(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/usercenter/person/getOnboardAndBirthday";
    }

    @Override
    public void execute(String replyTag, Object netConfig, ParamsArrayList headerParams, ParamsArrayList bodyParams) {
        getStringResponse(replyTag, netConfig, headerParams, bodyParams);
    }

    @Override
    public void onResult(String replyTag, Object json, HashMap hashMap) {
        // Only a JSON object is mapped; null, non-JsonElement input, arrays and primitives all
        // fall through to the EMPTY_RESULT failure at the end.
        if (json != null && json instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) json;
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                Gson gson = GSonHelper.getGSon();
                CongratulationBean info = gson.fromJson(jsonObject, CongratulationBean.class);
                // A null bean is reported as EMPTY_RESULT rather than passed on, so callers never
                // receive a null success payload.
                if (info == null) {
                    reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                    return;
                }
                reportSuccess(replyTag, info, null);
                return;
            }
        }
        reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
