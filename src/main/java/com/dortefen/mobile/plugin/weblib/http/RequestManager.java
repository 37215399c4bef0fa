package com.dortefen.mobile.plugin.weblib.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a request built by RequestBuilder on the calling thread; null when it can't be sent.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private final OkHttpClient client = new OkHttpClient();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public Response executeForResponse(Request request) {
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
