package com.dortefen.mobile.base.common.callback;

import java.util.HashMap;

/**
 * The result of a request: its id, the parsed result or the error code and message, and extra
 * values from the answer.
 */
public interface IRequestCallBack {

    void onSuccess(String requestID, Object result, HashMap<String, Object> extra);

    void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra);
}
