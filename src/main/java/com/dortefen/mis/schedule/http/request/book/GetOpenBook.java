/*
 * Requests the public calendars and reads the array stored under the openBooks key of the response
 * object. It maps that array onto BookBean entries and sets each entry's type to 1 before
 * reporting the list. Any step that yields nothing ends in the same empty-result failure.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mis.schedule.model.book.ScheduleSearchBook;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 获取公开日历
 */
public class GetOpenBook extends BaseRequest {

    public GetOpenBook(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/open";
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        if (tag != null && tag instanceof JsonElement) {
            // If the object has no openBooks member, getAsJsonArray returns null; Gson's fromJson
            // then returns null for a null element, so the request ends in the failure branch.
            JsonArray jsonArray = ((JsonElement) tag).getAsJsonObject().getAsJsonArray("openBooks");
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds BookBean objects instead of untyped maps.
            Type listType = new TypeToken<List<ScheduleSearchBook.BookBean>>() {
            }.getType();
            List<ScheduleSearchBook.BookBean> scheduleBook = null;
            try {
                scheduleBook = GSonHelper.getGSon().fromJson(jsonArray, listType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (scheduleBook != null) {
                //设置所有的 book 为公开的
                for (ScheduleSearchBook.BookBean bookBean : scheduleBook) {
                    // The value is overwritten on every entry whatever the server sent; an empty
                    // array skips the loop and is reported as an empty list.
                    bookBean.type = 1;
                }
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
