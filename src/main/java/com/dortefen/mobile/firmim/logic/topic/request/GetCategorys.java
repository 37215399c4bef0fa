/*
 * Fetches the category list with a GET to the categorys v3 path and turns the response into a list
 * of MagicHomeCategory objects. execute passes the parameters to the inherited getStringResponse,
 * and onResult maps the result it receives to exactly one reportSuccess or reportFail call.
 */
package com.dortefen.mobile.firmim.logic.topic.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

public class GetCategorys  extends BaseRequest {
    public GetCategorys(IRequestCallBack callback) {
        super(callback);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/tac/categorys/v3";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object result, HashMap extra) {
        // Anything other than a JsonElement, null included, fails with EMPTY_RESULT, and the error
        // code is sent as its numeric value turned into a string.
        if(result ==null || !(result instanceof JsonElement)) {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
            return;
        }
        JsonElement jsonElement = (JsonElement) result;

        if (jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            // The TypeToken subclass keeps the generic element type, so Gson builds
            // MagicHomeCategory items rather than untyped maps.
            ArrayList<MagicHomeCategory> magicHomeCategoryArrayList = GSonHelper.getGSon().fromJson(jsonArray, new TypeToken<ArrayList<MagicHomeCategory>>(){}.getType());
            // An empty array is treated like a missing one, so a response of [] fails instead of
            // reporting an empty list.
            if(magicHomeCategoryArrayList ==null || magicHomeCategoryArrayList.size() ==0) {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
                return ;
            }
            reportSuccess(requestID, magicHomeCategoryArrayList, null);
            return ;
        }

        // A JSON object, primitive or JsonNull ends up here and fails the same way.
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestID, errorCode.getValue() +"", errorCode.getMessage(),null);
    }
}
