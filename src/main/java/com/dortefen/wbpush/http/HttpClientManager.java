/*
 * A lazily created singleton holds the application context and one OkHttpClient, with 15-second
 * connect and read timeouts, shared by every request. postAsyncWithHeader reads the override
 * server from the push preferences on each call. It then rewrites the URL, adds the optional
 * header and enqueues the request. It returns at once, and the HttpCallback is called later from
 * OkHttp's thread.
 */
package com.dortefen.wbpush.http;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.wbpush.utils.PushUtils;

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
 * Posts the push SDK's JSON requests to the push server. A server saved in the push preferences
 * under SERVER_KEY (e.g. "http://127.0.0.1:8080") replaces the scheme and host of every URL.
 */
public class HttpClientManager {
    public static final String SERVER_KEY = "wpush_server";
    /**
     * Content type given to every request body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpClientManager instance;
    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private HttpClientManager(Context context) {
        this.context = context;
    }

    public static synchronized HttpClientManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to an
            // Activity passed in by the first caller.
            instance = new HttpClientManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Posts json with one extra header; the reply body goes to onSuccess, a network error or a
     * non-2xx status to onFailure.
     */
    public void postAsyncWithHeader(String url, final HttpCallback callback, String json, String headerName, String headerValue) {
        // Read on every post, so a server saved later takes effect on the next request without
        // rebuilding the client.
        String server = PushUtils.getPushSharedPreferences(context).getString(SERVER_KEY, null);
        if (!TextUtils.isEmpty(server)) {
            url = url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
        }
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(json, JSON));
        // The header is added only when the name is non-empty and the value is non-null; an empty
        // value is still sent.
        if (!TextUtils.isEmpty(headerName) && headerValue != null) {
            builder.header(headerName, headerValue);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read before the status check and both
                // branches share it.
                String body = response.body() == null ? null : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure("HTTP " + response.code() + " " + body);
                }
                // Closing the response returns its connection to the client's pool.
                response.close();
            }
        });
    }
}
