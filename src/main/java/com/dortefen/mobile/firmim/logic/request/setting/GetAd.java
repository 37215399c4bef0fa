/*
 * Fetches ad page data with a GET request and maps the reply onto an AdBean. onResult serializes
 * the received element back to a string and parses it with the shared Gson instance. It separates
 * two failures: EMPTY_RESULT for absent or null data, and JSON_ANALYSIS_ERROR when parsing throws.
 */
package com.dortefen.mobile.firmim.logic.request.setting;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.request.model.AdBean;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetAd extends BaseRequest {

    public GetAd(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/usercenter/ad/adPageV3";
    }

    @Override
    public void execute(String replyTag, Object netConfig, ParamsArrayList headerParams, ParamsArrayList bodyParams) {
        getStringResponse(replyTag, netConfig, headerParams, bodyParams);
    }

    @Override
    public void onResult(String replyTag, Object json, HashMap hashMap) {
        if (json != null && json instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) json;
            String jsonString = jsonElement.toString();
            if (TextUtils.isEmpty(jsonString)) {
                reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                return;
            }
            Gson gson = GSonHelper.getGSon();
            try {
                // A JsonNull reply becomes the string null, which Gson parses to a null bean, so
                // it ends in EMPTY_RESULT below.
                AdBean adBean = gson.fromJson(jsonString, AdBean.class);
                if (adBean != null) {
                    reportSuccess(replyTag, adBean, null);
                    return;
                }
                reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                return;
            } catch (Exception e) {
                reportFail(replyTag, ErrorCode.JSON_ANALYSIS_ERROR.getValue() + "", ErrorCode.JSON_ANALYSIS_ERROR.getMessage(), null);
                return;
            }
        }
        // This line is reached when json is null or not a JsonElement.
        reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
