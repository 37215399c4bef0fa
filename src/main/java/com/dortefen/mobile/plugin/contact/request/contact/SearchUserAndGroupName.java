/*
 * Runs a combined search over users and groups and reports the result as a SearchRes. onResult
 * maps any JSON object reply onto SearchRes and reports it as success without checking its
 * contents. Only a reply that is not a JSON object, including null, fails with EMPTY_RESULT.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.search.SearchRes;

import java.util.HashMap;

public class SearchUserAndGroupName extends BaseRequest {

    public SearchUserAndGroupName(IRequestCallBack mIRequestCallBack) {
        super(mIRequestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/search/userAndGroup";
    }

    @Override
    public void execute(String requestTag, Object tag, ParamsArrayList arrayParams, ParamsArrayList urlParams) {
        getStringResponse(requestTag, tag, arrayParams, urlParams);
    }

    @Override
    public void onResult(String requestTag, Object result, HashMap extra) {
        // instanceof is false for null, so no separate null check is needed before the cast.
        if (result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                // The TypeToken only carries the SearchRes type here. An empty object {} still
                // maps to a SearchRes and succeeds.
                SearchRes res = GSonHelper.getGSon().fromJson(obj, new TypeToken<SearchRes>() {
                }.getType());
                reportSuccess(requestTag, res, null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
