/*
 * Fetches the carousel banner list with a GET and turns the JSON array reply into a list of
 * BannerBean for the callback. The constructor fixes the method and URL, and execute passes the
 * call to the inherited getStringResponse. onResult then parses the result, reporting either the
 * list or an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.firmim.logic.request.topic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.logic.home.home.template.banner.BannerBean;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取轮播广告
 */
public class BannerList extends BaseRequest {

    public BannerList(IRequestCallBack callback) {
        super(callback);
        mMethod = "GET";
        // The URL is built on AppConstant.NetConfig.IP, like every request in this package, so
        // changing that base moves them all together.
        mUrl = AppConstant.NetConfig.IP + "/tac/slideactivities/v2";
    }



    @Override
    public void execute(String tag, Object params, ParamsArrayList postParams,
                           ParamsArrayList headParams) {
        getStringResponse(tag, params, postParams, headParams);
    }

    @Override
    public void onResult(String tag, Object obj, HashMap extra) {

        if (obj != null && obj instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) obj;
            // Only a top-level JSON array is parsed; an object, primitive or JsonNull falls
            // through to the EMPTY_RESULT branch.
            if (jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                // The anonymous TypeToken subclass keeps the generic type ArrayList<BannerBean>,
                // so Gson builds typed beans; an empty array yields an empty list, which is still
                // reported as success.
                ArrayList<BannerBean> result = GSonHelper.getGSon().fromJson(jsonArray, new TypeToken<ArrayList<BannerBean>>() {
                }.getType());
                if (result != null) {
                    reportSuccess(tag, result, null);
                } else {
                    ErrorCode error = ErrorCode.EMPTY_RESULT;
                    reportFail(tag, error.getValue() + "", error.getMessage(), null);
                }
            } else {
                ErrorCode error = ErrorCode.EMPTY_RESULT;
                reportFail(tag, error.getValue() + "", error.getMessage(), null);
            }
        } else {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(tag, error.getValue() + "", error.getMessage(), null);
        }
    }
}
