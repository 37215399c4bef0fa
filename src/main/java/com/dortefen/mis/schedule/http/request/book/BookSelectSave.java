/*
 * Sends a POST that stores the followed calendar ids. The ids come from the params passed to
 * execute rather than the fixed URL, and the response tag is passed on unchanged as a success.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 保存当前关注的ids
 */
public class BookSelectSave extends BaseRequest {

    public BookSelectSave(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "POST";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/selected_save";
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        // Any tag, null included, reaches reportSuccess; no server code is examined.
        reportSuccess(reqID, tag, headerMap);
    }
}
