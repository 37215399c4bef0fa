/*
 * Score-submission request aimed at the "/tac/scores" path on the configured server address.
 * execute delegates to the base class's getStringResponse, taking its parameter list type from the
 * lib.net package.
 */
package com.dortefen.mobile.plugin.weblib.http.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * 打分
 */
public class ScoreRequest extends BaseRequest {
    public ScoreRequest(IRequestUICallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/tac/scores";
    }


    @Override
    public void execute(final String requestID, final Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        try {
            getStringResponse(requestID, tag, urlParams, bodyParams);
        } catch (final Exception e) {
            reportFail(requestID, ErrorCode.UNKNOWN.getValue() + "", ErrorCode.UNKNOWN.getMessage(), null);
            e.printStackTrace();
        }
    }
}
