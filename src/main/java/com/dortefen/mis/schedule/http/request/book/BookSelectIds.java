/*
 * Fetches the ids of the calendars the user currently follows with a GET request. It reports them
 * onward as JSON text, or reports an empty-result failure when the response tag is not JSON.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 获取当前关注的ids
 */
public class BookSelectIds extends BaseRequest {

    public BookSelectIds(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/selected_get";
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        // Any tag that is not a JsonElement, including null, takes the failure branch below.
        if (tag != null && tag instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) tag;
            // The parsed element is turned back into its JSON text, so the caller gets a String
            // rather than a tree; an array [1,2] reaches the caller as "[1,2]".
            reportSuccess(reqID, jsonElement.toString(), headerMap);
        } else {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(reqID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
