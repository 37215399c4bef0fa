/*
 * Sends one cashier request synchronously. sendRequest posts the params' text as a JSON body to
 * the resolved url with the stored cookie. It then hands the answer text to the subclass's
 * onResponse, or reports a network error to the listener. Subclasses set url before sending and
 * parse the answer in onResponse, calling notifySuccess or notifyError, which forward to the
 * RequestListener given at construction.
 */
package com.telnetor.sdk.net.request;

import com.telnetor.sdk.core.config.SdkKeys;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.net.cookie.CookieStore2;
import com.telnetor.sdk.net.error.ErrorType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A cashier request: posts the params (JSON text) to url on the calling worker thread and hands
 * the answer text to onResponse, which parses it and notifies the listener.
 */
public abstract class BaseRequest {
    /**
     * Used for both connecting and reading, so a connect or a single read that stalls for 15 s
     * ends in an IOException and thus a NET_ERROR report.
     */
    private static final int TIMEOUT_MS = 15000;

    protected String url;
    private final RequestListener requestListener;

    public BaseRequest(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    protected void sendRequest(String tag, Object params, ResponseCallback responseCallback, ResponseCallback taskCallback) {
        String answer;
        try {
            // Null params are sent as an empty JSON object. The answer is null when the server
            // returned an empty body, and onResponse gets it as is.
            answer = post(params == null ? "{}" : params.toString());
        } catch (IOException e) {
            // Any I/O failure, including a status other than 200, is reported as NET_ERROR with
            // code "-1002".
            ErrorType errorType = ErrorType.NET_ERROR;
            notifyError(tag, errorType.getValue() + "", errorType.getMessage(), null);
            return;
        }
        onResponse(tag, answer, null);
    }

    public abstract void onResponse(String requestTag, Object result, HashMap extral);

    protected void notifySuccess(String tag, Object result, HashMap extra) {
        requestListener.onSuccess(tag, result, extra);
    }

    protected void notifyError(String tag, String code, String message, HashMap extra) {
        requestListener.onError(tag, code, message, extra);
    }

    private String post(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkKeys.resolve(url)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (CookieStore2.getCookie() != null) {
                connection.setRequestProperty("Cookie", CookieStore2.getCookie());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                // An empty body becomes null rather than "", so onResponse can test for no answer.
                return text.size() == 0 ? null : text.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
