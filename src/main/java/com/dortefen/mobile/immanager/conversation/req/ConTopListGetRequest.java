/*
 * GET request for the pinned conversation list. It parses a JSON result into ConTopResponse and
 * reports its topList as the success value. Any result that is not a JsonElement is reported as an
 * EMPTY_RESULT failure.
 */
package com.dortefen.mobile.immanager.conversation.req;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.immanager.sync.bean.ConTopResponse;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取置顶列表请求
 */

class ConTopListGetRequest extends BaseRequest {

    public ConTopListGetRequest(IRequestCallBack callback) {
        super(callback);
        mMethod = "GET";
        // The URL is the configured host plus a fixed path; query values come from urlParams at
        // execute time.
        mUrl = AppConstant.NetConfig.IP + "/wms/im/getTopSesList";
    }

    @Override
    public void execute(String subTag, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(subTag, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String subTag, Object result, HashMap headers) {
        if (result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            ConTopResponse response = GSonHelper.getGSon().fromJson(element,ConTopResponse.class);
            // A response without topList becomes an empty list, so success always delivers a
            // non-null list.
            if (response.topList == null) {
                response.topList = new ArrayList<>();
            }
            reportSuccess(subTag, response.topList, null);
        } else {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            // The numeric code is sent as a string, for example a value of 5 becomes "5".
            reportFail(subTag,"" + error.getValue(), error.getMessage(), null);
        }
    }

}
