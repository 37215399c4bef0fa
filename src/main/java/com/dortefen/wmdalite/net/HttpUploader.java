/*
 * Sends one JSON POST per call through a single shared OkHttp client and reports the outcome
 * through HttpCallback. A malformed URL fails at once, on the caller's thread, with code 0.
 * Otherwise the request is queued and the callback runs on OkHttp's worker thread. It gets the
 * parsed body on a 2xx answer, or an HttpError with the HTTP status, or 0 when no answer arrived.
 */
package com.dortefen.wmdalite.net;

import android.content.Context;

import com.dortefen.wmdalite.LiteUtil;
import com.dortefen.wmdalite.error.HttpError;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON to the statistics server in the background, with one header, and hands the JSON
 * answer (or the failure) to the callback.
 */
public class HttpUploader {

    public interface HttpCallback {
        void onSuccess(JSONObject response);

        void onFail(HttpError error);
    }

    /**
     * Shared by every upload so connections and threads are reused. Reads may take five times the
     * connect timeout, e.g. 2000 ms to connect allows 10000 ms to read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(LiteUtil.timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(LiteUtil.timeoutMillis * 5L, TimeUnit.MILLISECONDS)
            .build();

    public static void postAsync(Context context, String url, final HttpCallback callback, JSONObject body,
            String headerName, String headerValue) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url)
                    .post(RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8")));
        } catch (IllegalArgumentException e) {
            callback.onFail(new HttpError(0, "bad url " + url));
            return;
        }
        // The header is sent only when both name and value are given; a null in either drops it.
        if (headerName != null && headerValue != null) {
            builder.header(headerName, headerValue);
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(new HttpError(0, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path. An empty body counts as an
                // empty JSON object. A 2xx body that is not JSON falls into the catch and is
                // reported as a failure with that status code.
                try (Response r = response) {
                    String text = r.body() != null ? r.body().string() : "";
                    if (r.isSuccessful()) {
                        callback.onSuccess(text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    } else {
                        callback.onFail(new HttpError(r.code(), r.message()));
                    }
                } catch (Exception e) {
                    callback.onFail(new HttpError(response.code(), String.valueOf(e.getMessage())));
                }
            }
        });
    }

    public static void upload(Context context, String url, HttpCallback callback, JSONObject body,
            String headerName, String headerValue) {
        postAsync(context, url, callback, body, headerName, headerValue);
    }
}
