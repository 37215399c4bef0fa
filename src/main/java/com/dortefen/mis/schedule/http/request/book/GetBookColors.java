/*
 * Fetches the list of calendar colours with a GET and reports the response array as a plain List.
 * It falls back to an empty-result failure when the tag is not JSON or cannot be read as a list.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 获取日历颜色列表
 */
public class GetBookColors extends BaseRequest {

    public GetBookColors(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/colors";
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        if (tag != null && tag instanceof JsonElement) {
            JsonElement jsonArray = (JsonElement) tag;
            List scheduleBook = null;
            try {
                // Deserializing into the raw List.class leaves each element as whatever generic
                // value Gson chooses rather than a model object, so callers must cast the entries
                // themselves.
                scheduleBook = GSonHelper.getGSon().fromJson(jsonArray.getAsJsonArray(), List.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // An empty array still yields an empty, non-null list and is reported as success, not
            // as an empty result.
            if (scheduleBook != null) {
                reportSuccess(reqID, scheduleBook, headerMap);
            } else {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(reqID, errorCode.getValue() + "", errorCode.getMessage(), null);
            }
        } else {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(reqID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
