/*
 * Fetches recommended search items from the recommend endpoint. Unlike the tab and label requests,
 * it leaves the HTTP method as BaseRequest sets it. onResult reads the "recommends" array of the
 * response object and parses it into RecommendBean items. A non-empty list is reported with a map
 * whose "recommendJsonStr" entry holds the array as raw JSON text. Any missing, empty or
 * unparseable data ends in an EMPTY_RESULT failure.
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
import com.dortefen.mobile.search.ui.main.recommend.RecommendBean;
import com.dortefen.mobile.search.utils.SearchLog;

import java.util.HashMap;
import java.util.List;

/**
 * des：获取推荐数据
 */

class RecommendRequest extends BaseRequest {

    public RecommendRequest(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/search/recommend";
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
                // Returns null when "recommends" is absent and throws when it is not an array.
                // Either case ends in the failure report at the end of the method.
                JsonArray orginRecommendsArray = jsonObject.getAsJsonArray("recommends");
                if(orginRecommendsArray != null && orginRecommendsArray.size() != 0){

                    List<RecommendBean> recommendList = GSonHelper.getGSon().fromJson(
                            orginRecommendsArray,
                            new TypeToken<List<RecommendBean>>(){}.getType());

                    // A null or empty parse result is reported as an empty result right away
                    // instead of falling through.
                    if(recommendList != null && recommendList.size() >= 1){
                        // Serialised into a final local so the anonymous map initialiser can
                        // capture it.
                        final String recommendJsonStr = orginRecommendsArray.toString();
                        // The anonymous HashMap subclass carries the one "recommendJsonStr" entry
                        // to the callback.
                        reportSuccess(requestID, recommendList, new HashMap<String, String>(){{
                            put("recommendJsonStr",recommendJsonStr);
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

        // Covers a non-JsonElement result, a missing or empty array, and any caught exception.
        reportFail(requestID, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);

    }
}
