/*
 * Sends a GET to the configured host's book search path and turns the JSON reply into a
 * ScheduleSearchBook. The constructor fixes the method and URL, and execute hands the call to the
 * base class's string-response path. onResult parses the reply, tags each book in the two result
 * lists with a type, then reports success. A missing, non-JSON or unparsable reply is reported as
 * an empty-result failure.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.dortefen.mis.schedule.model.book.ScheduleSearchBook;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class SearchBooks extends BaseRequest {

    public SearchBooks(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/search";
    }

    @Override
    public void execute(String url, Object tag, ParamsArrayList body, ParamsArrayList headers) {
        getStringResponse(url, tag, body, headers);
    }

    @Override
    public void onResult(String url, Object data, HashMap respDisposeMsg) {
        // Anything other than a JsonElement, including null, skips parsing and goes straight to
        // the failure branch at the end.
        if (data != null && data instanceof JsonElement) {

            JsonElement jsonElement = (JsonElement) data;
            ScheduleSearchBook scheduleSearchBook = null;
            try {
                scheduleSearchBook = GSonHelper.getGSon().fromJson(jsonElement.getAsJsonObject(), ScheduleSearchBook.class);
            } catch (JsonSyntaxException exception) {
                // A syntax error is only logged; the result stays null, and the null check below
                // turns it into an EMPTY_RESULT failure.
                exception.printStackTrace();
            }

            if (scheduleSearchBook != null) {
                // open books are marked as type 1, regular results as type 0
                if (scheduleSearchBook.openBooks != null && scheduleSearchBook.openBooks.size() > 0) {
                    for (ScheduleSearchBook.BookBean bookBean : scheduleSearchBook.openBooks) {
                        bookBean.type = 1;
                    }
                }
                if (scheduleSearchBook.content != null && scheduleSearchBook.content.size() > 0) {
                    for (ScheduleSearchBook.BookBean bookBean : scheduleSearchBook.content) {
                        bookBean.type = 0;
                    }
                }
                // Both lists are tagged before reporting, so the callback receives books whose
                // type already separates open books from regular ones.
                reportSuccess(url, scheduleSearchBook, respDisposeMsg);
            } else {
                reportFail(url, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            }
        } else {
            reportFail(url, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
