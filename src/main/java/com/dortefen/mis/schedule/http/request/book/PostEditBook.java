/*
 * Sends a POST that saves edits to a calendar. The edited fields come entirely from the params,
 * and the raw response tag is reported as success.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * @Description: 编辑日历 保存
 */
public class PostEditBook extends BaseRequest {

    public PostEditBook(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "POST";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/put/v2";
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        // No server code is checked here, unlike PostMakeBook, so callers must inspect the tag for
        // errors.
        reportSuccess(reqID, tag, headerMap);
    }
}
