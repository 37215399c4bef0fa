/*
 * Fetches the domain whitelist with a GET to the server. It accepts only a non-empty JSON array of
 * strings, saves that list through WhiteListUtil and then reports success. Any other reply is
 * reported as EMPTY_RESULT.
 */
package com.dortefen.mobile.plugin.weblib.secure;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

public class WhiteListRequest extends BaseRequest {
    public WhiteListRequest(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/api/domains/action/whitelist";
    }

    @Override
    public void execute(String tag, Object postData, ParamsArrayList getParams, ParamsArrayList header) {
        getStringResponse(tag, postData, getParams, header);
    }

    @Override
    public void onResult(String tag, Object result, HashMap extra) {
        // Any result that is not a JsonElement holding an array fails here, including null, a
        // plain string or a JSON object.
        if (result == null || !(result instanceof JsonElement) || !(((JsonElement) result).isJsonArray())) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }
        JsonArray jsonArray = ((JsonElement) result).getAsJsonArray();
        // The shared Gson instance turns the array into a list of strings; an empty array gets
        // past the first check and is rejected below.
        ArrayList<String> whiteList = GSonHelper.getGSon().fromJson(jsonArray, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (whiteList == null || whiteList.size() == 0) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
            return;
        }
        //存储白名单
        WhiteListUtil.saveWhiteList(BaseApplication.getAppContext(), whiteList);
        // The list is saved before reportSuccess, so the stored copy is already updated when the
        // callback runs.
        reportSuccess(tag, whiteList, extra);
    }
}
