/*
 * Checks a verification code against the passport endpoint, sending the nonce, timestamp and sign
 * as headers and the code fields in the body list. Any reply that reaches onResult counts as
 * success with no payload, while exceptions during sending are reported as ErrorCode.UNKNOWN.
 */
package com.dortefen.mobile.plugin.login.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 校验验证码
 */
public class ValidateVerifiCodeRequest extends BaseRequest {
    public ValidateVerifiCodeRequest(String nonce, String timestamp, String sign, IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/auth/passport/validateVerifiCode";
        mHeader.addString("timestamp", timestamp);
        mHeader.addString("nonce", nonce);
        mHeader.addString("sign", sign);
    }

    @Override
    public void execute(String requestID, Object cancelTag, ParamsArrayList getRequestParams, ParamsArrayList postRequestParams) {
        try {
            getStringResponse(requestID, cancelTag, getRequestParams, postRequestParams);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestID, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestID, Object obj, HashMap extra) {

        // The response object and extra map are ignored, so the caller learns only that the call
        // completed and gets no data.
        reportSuccess(requestID, null, null);
    }
}
