/*
 * Loads the full set of the user's own and subscribed calendars with a GET to the v5 endpoint. The
 * reply object is parsed into OwnBookAndSubscribe, missing lists are filled with empty ones, and
 * the result goes to reportSuccess. Anything unparseable becomes an empty-result failure.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.dortefen.mis.schedule.model.book.OwnBookAndSubscribe;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 获取日历
 * 返回的日历中有：拥有的 和 订阅的全部日历
 */
public class GetOwnAndSubscribeBook extends BaseRequest {

    public GetOwnAndSubscribeBook(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/own/v5";
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        if (tag != null && tag instanceof JsonElement) {
            JsonElement jsonArray = (JsonElement) tag;
            OwnBookAndSubscribe ownBook = null;
            try {
                // A JsonSyntaxException is printed and swallowed, leaving ownBook null so that the
                // failure branch below reports it.
                ownBook = GSonHelper.getGSon().fromJson(jsonArray.getAsJsonObject(), OwnBookAndSubscribe.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Gson leaves absent fields null, so without the checks below callers iterating either
            // list would hit a NullPointerException.
            if (ownBook != null) {
                // ownBooks 和 subscribeBooks 为空时置为空列表
                if (ownBook.ownBooks == null) {
                    ownBook.ownBooks = new ArrayList<>();
                }
                // Each list is checked on its own, so a reply carrying only ownBooks keeps them
                // and gains an empty subscribeBooks.
                if (ownBook.subscribeBooks == null) {
                    ownBook.subscribeBooks = new ArrayList<>();
                }

                reportSuccess(reqID, ownBook, headerMap);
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
