/*
 * Builds a POST request that removes participants from one calendar, putting the calendar id in
 * the URL path, and passes whatever response tag arrives straight on as a success.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * @Description: 删除日历参与者
 */
public class BookParticipantDelete extends BaseRequest {

    /**
     * bookId is appended as is, so an id of "42" gives a URL ending in /participants/delete/v4/42,
     * and a null id becomes the text null.
     */
    public BookParticipantDelete(IRequestCallBack callBack, String bookId) {
        super(callBack);
        mMethod = "POST";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/participants/delete/v4/" + bookId;
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        reportSuccess(reqID, tag, headerMap);
    }
}
