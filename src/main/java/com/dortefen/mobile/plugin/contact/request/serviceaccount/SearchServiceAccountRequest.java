/*
 * Sends a user-and-group search to the server and maps a JSON object reply onto
 * SearchServiceAccountBean. The constructor sets the URL, execute forwards both parameter lists to
 * getStringResponse, and onResult reports success or failure through the callback.
 */
package com.dortefen.mobile.plugin.contact.request.serviceaccount;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.search.SearchServiceAccountBean;

import java.util.HashMap;

public class SearchServiceAccountRequest extends BaseRequest {
    public SearchServiceAccountRequest(IRequestCallBack callBack) {
        super(callBack);
        // No mMethod is set here, so the request uses whatever value BaseRequest holds.
        mUrl = AppConstant.NetConfig.IP + "/api/search/userAndGroup";
    }

    @Override
    public void execute(String tag, Object owner, ParamsArrayList getParams, ParamsArrayList postParams) {
        getStringResponse(tag, owner, getParams, postParams);
    }

    @Override
    public void onResult(String tag, Object result, HashMap params) {
        // Any result that is not a JSON object falls through to the EMPTY_RESULT failure below.
        // Once an object is deserialized, the bean goes to reportSuccess without a null check.
        if (result instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) result;
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                SearchServiceAccountBean accountRes = GSonHelper.getGSon().fromJson(jsonObject, new TypeToken<SearchServiceAccountBean>() {}.getType());
                reportSuccess(tag, accountRes, null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
