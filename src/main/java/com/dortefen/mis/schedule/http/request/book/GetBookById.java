/*
 * Loads one calendar's details with a GET on a URL ending in the calendar id. It maps the JSON
 * object in the response onto ScheduleBook and reports that object. A missing, non-JSON or
 * unparseable response is reported as an empty-result failure instead.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.dortefen.mis.schedule.model.book.ScheduleBook;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * Description:  通过id获取日历详细信息
 */
public class GetBookById extends BaseRequest {

    /**
     * bookId is joined directly onto the path, so an id of "7" yields /sdl/books/v4/7.
     */
    public GetBookById(IRequestCallBack callBack, String bookId) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/v4/" + bookId;
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        if (tag != null && tag instanceof JsonElement) {
            JsonElement jsonArray = (JsonElement) tag;
            ScheduleBook scheduleBook = null;
            // A JsonSyntaxException is only printed, leaving scheduleBook null so control falls to
            // the failure report below instead of leaving the callback with an exception.
            try {
                scheduleBook = GSonHelper.getGSon().fromJson(jsonArray.getAsJsonObject(), ScheduleBook.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (scheduleBook != null) {
                reportSuccess(reqID, scheduleBook, headerMap);
            } else {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                // The numeric error value is sent as text by joining it to an empty string, the
                // same form used for every empty-result failure in these requests.
                reportFail(reqID, errorCode.getValue() + "", errorCode.getMessage(), null);
            }
        } else {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(reqID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
