package com.dortefen.xxzl.vcode.net;

import com.dortefen.xxzl.vcode.model.Response;

import org.json.JSONObject;

/**
 * A captcha answer on the main thread; responseObj is null when the request failed (see error).
 */
public interface ResponseCallback {
    void onResponse(Response response, RequestError error, JSONObject responseObj);
}
