/*
 * Sends a password change to /auth/passport/editpwd, signed with timestamp, nonce and sign headers
 * set at construction, and reports a bare success whenever onResult is reached.
 */
package com.dortefen.mobile.plugin.login.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class EditPasswordRequest extends BaseRequest {

    public EditPasswordRequest(String nonce, String timestamp, String sign, IRequestCallBack mCallBack) {
        super(mCallBack);
        mUrl = AppConstant.NetConfig.IP + "/auth/passport/editpwd";
        // The three signing values are stored as headers on mHeader, so the caller must compute
        // them before the request is built.
        mHeader.addString("timestamp", timestamp);
        mHeader.addString("nonce", nonce);
        mHeader.addString("sign", sign);
    }

    @Override
    public void execute(String requestID,
                        Object requestObject,
                        ParamsArrayList requestParams,
                        ParamsArrayList method) {
        try {
            // Exceptions while issuing the call are printed and become an ErrorCode.UNKNOWN
            // failure.
            getStringResponse(requestID, requestObject, requestParams, method);
        } catch (Exception e) {
            e.printStackTrace();
            reportFail(requestID, "" + ErrorCode.UNKNOWN.getValue(), ErrorCode.UNKNOWN.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestID, Object data, HashMap hashMap) {
        reportSuccess(requestID, null, null);
    }
}
