/*
 * Sends a POST that subscribes the user to a calendar. The calendar is identified through the
 * params, since the URL is fixed, and any response tag is reported as success.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * @Description: 订阅日历
 */
public class PostSubscribeBook extends BaseRequest {

    public PostSubscribeBook(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "POST";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/subscribe/v4";
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        // The tag is forwarded without parsing, so server-side errors are left for the caller to
        // detect.
        reportSuccess(reqID, tag, headerMap);
    }
}
