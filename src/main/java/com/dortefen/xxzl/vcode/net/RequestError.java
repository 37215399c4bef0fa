package com.dortefen.xxzl.vcode.net;

/**
 * Why a captcha request got no answer.
 */
public class RequestError {
    public final int code;
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
