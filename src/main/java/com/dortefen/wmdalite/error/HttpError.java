package com.dortefen.wmdalite.error;

/**
 * Why a request to the statistics server failed: HTTP status (0 when none came) and message.
 */
public class HttpError {

    public final int code;
    public final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpError " + code + ": " + message;
    }
}
