/*
 * Fetches the list of search tabs with a GET to the getTabs endpoint and parses the "tabs" array
 * of the response object into HintBean items. On success it reports the parsed list together with
 * a map whose "tabsData" entry holds the raw array as JSON text, so a caller can keep the unparsed
 * form. A missing, empty or malformed array ends in an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.search.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.search.ui.main.hint.bean.HintBean;
import com.dortefen.mobile.search.utils.SearchLog;

import java.util.HashMap;
import java.util.List;

/**
 * des：请求Tab列表的 Request
 */

class GetTabRequest extends BaseRequest {
    public GetTabRequest(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/api/search/ext/getTabs";
    }
    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, this.tag, urlParams, bodyParams);

    }

    @Override
    public void onResult(String requestID, Object res, HashMap headerMap) {
        try {
            if(res instanceof JsonElement){
                JsonElement resObj= (JsonElement) res;
                JsonObject jsonObject = resObj.getAsJsonObject();
                // getAsJsonArray gives null when "tabs" is absent and throws when it is not an
                // array. Both cases end in the failure report at the bottom.
                JsonArray orginTabsArray = jsonObject.getAsJsonArray("tabs");
                if(orginTabsArray != null && orginTabsArray.size() != 0){
                    List<HintBean> tabList = GSonHelper.getGSon().fromJson(
                            orginTabsArray,
                            new TypeToken<List<HintBean>>(){}.getType());
                    // A parsed list with at least one tab counts as success. A null or empty parse
                    // result fails at once.
                    if(tabList != null && tabList.size() >= 1){
                        // The raw text is stored in a final local because the anonymous map
                        // initialiser below can only read effectively final variables.
                        final String tabStr = orginTabsArray.toString();
                        // Double-brace initialisation creates an anonymous HashMap subclass that
                        // holds the single "tabsData" entry.
                        reportSuccess(requestID, tabList, new HashMap<String, String>(){{
                            put("tabsData",tabStr);
                        }});
                        return;
                    }else {
                        reportFail(requestID, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                        return;
                    }
                }
            }
        }catch (Exception e){
            SearchLog.e(e);
        }

        // Reached when res is not a JsonElement, when the tabs array is missing or empty, or after
        // a caught exception.
        reportFail(requestID, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
