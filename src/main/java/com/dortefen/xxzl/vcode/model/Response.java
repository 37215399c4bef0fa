package com.dortefen.xxzl.vcode.model;

/**
 * The HTTP side of a captcha answer.
 */
public class Response {
    public final int statusCode;
    public final String body;

    public Response(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
