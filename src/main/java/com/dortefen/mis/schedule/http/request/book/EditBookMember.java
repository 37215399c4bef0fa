/*
 * Sends a POST that updates a calendar's participants. It relies on params for every detail, since
 * the URL is fixed, and reports the raw response tag as success.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * @Description: 编辑日历参与者
 */
public class EditBookMember extends BaseRequest {

    public EditBookMember(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "POST";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/participants/put";
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        // Nothing is parsed here; a null or error body is still reported through reportSuccess.
        reportSuccess(reqID, tag, headerMap);
    }
}
