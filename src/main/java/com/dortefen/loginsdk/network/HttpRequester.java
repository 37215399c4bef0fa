/*
 * Sends the SDK's HTTP requests through one shared OkHttp client that is built once when the class
 * loads. The client uses a 15 s connect timeout and 30 s read/write timeouts, follows no
 * redirects, does not retry, and has an interceptor that adds common headers. doRequest runs on
 * the caller's thread. It parses the URL, appends query parameters, adds a stored entrance id
 * header and the user agent, picks GET or POST, and turns the response into an ApiResult.
 * loadImage runs asynchronously and posts a decoded Bitmap, or null, back to the main thread. The
 * user agent is computed lazily once and shared by all requests.
 */
package com.dortefen.loginsdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.internal.BusinessTokens;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.loginsdk.utils.ErrorCode;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequester {

    private static final String TAG = "WubaRequest";
    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final String PATH_SEPARATOR = "/";
    /**
     * Shared by loadImage and doRequest, so both get the same timeouts, redirect policy and header
     * interceptor.
     */
    private static OkHttpClient httpClient;
    /**
     * volatile so the unsynchronized first check in getUserAgent sees a value written by another
     * thread inside the lock.
     */
    private static volatile String userAgent;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // Runs on every call from this client, including image loads, so the common headers are
        // added even when the caller set none.
        builder.addInterceptor(new HeaderInterceptor());
        // With redirects off, a 3xx reaches doRequest as a normal response, and its status and
        // Location header end up in the ApiResult.
        builder.followRedirects(false);
        builder.followSslRedirects(false);
        // A dropped connection is not retried, so it surfaces once as an IOException.
        builder.retryOnConnectionFailure(false);
        httpClient = builder.build();
    }

    /**
     * Delivers exactly one callback on the main thread unless the call is canceled first: a Bitmap
     * on success, or null on network failure, read error or undecodable data. BitmapFactory
     * returns null for bytes it cannot decode. The returned Call can be passed to cancelCall.
     */
    public static Call loadImage(String url, final ICallback<Bitmap> callback) {
        Request.Builder builder = new Request.Builder().url(url).get();
        Call call = httpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call.isCanceled()) {
                    // The body is never read on this path, so it is closed here to release the
                    // connection.
                    response.close();
                    return;
                }
                try {
                    // Reads the whole body into memory; a missing body throws here and lands in
                    // the catch below.
                    byte[] buffer = response.body().bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.call(bitmap);
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                    LOGGER.d("ImageRequestManager", "load Image exception", e);
                    // Checked again because the call may have been canceled while the body was
                    // being read.
                    if (!call.isCanceled()) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.call(null);
                            }
                        });
                    }
                }
            }
        });
        return call;
    }

    /**
     * Append query params to a url.
     *
     * @param urlParams query params.
     * @param httpUrl   http url.
     * @return the builder of query params built from {@code urlParams}.
     */
    private static HttpUrl.Builder appendQueryParams(Map<String, String> urlParams, HttpUrl httpUrl) {
        // Entries with an empty key or a null value are logged and dropped, but an empty-string
        // value is kept. For example, {"a":"1","":"x","b":null} adds only a=1. Values go in as
        // already encoded, so existing percent escapes pass through unchanged.
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && value != null) {
                builder.addEncodedQueryParameter(key, value);
            } else {
                LOGGER.d(TAG, "UrlParams key or value is null, key=" + key + " , value=" + value);
            }
        }
        return builder;
    }

    /**
     * post 请求使用FormBody加在请参数，或者使用MultipartBody添加文件。
     *
     * @param request 自定义的Request。
     * @return 用于 post 请求的 RequestBody。
     */
    private static RequestBody buildRequestBody(@NonNull BaseRequest2 request) {
        // Writes source and businessToken into the map returned by getParams, so that map must
        // accept puts. A caller-supplied source key is kept even when its value is null, and that
        // null is then skipped by the loops below.
        Map<String, String> urlParams = request.getParams();
        if (!urlParams.containsKey("source")) {
            urlParams.put("source", AppConfig2.source);
        }

        if (request.isNativeRequest()) {
            // Overwrites any businessToken the caller put in. If the token is null, the loops
            // below log and drop it.
            urlParams.put("businessToken", BusinessTokens.getBusinessToken());
        }
        // A file switches the body to multipart, with the string params as form-data parts;
        // otherwise the params are sent url-encoded.
        if (request.getFile() != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && value != null) {
                    builder.addFormDataPart(key, value);
                } else {
                    LOGGER.d(TAG, "MultipartBody key or value is null, key=" + key + " , value=" + value);
                }
            }
            builder.addFormDataPart(request.getFileKey(), request.getFile().getName(), RequestBody.create(MediaType.parse("multipart/form-data"), request.getFile()));
            return builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && value != null) {
                    builder.add(key, value);
                } else {
                    LOGGER.d(TAG, "FormBody key or value is null, key=" + key + " , value=" + value);
                }
            }
            return builder.build();
        }
    }

    /**
     * 为请求设置userAgent，userAgent 中的 clientType 按接口类型替换为 native 或 hybrid。
     */
    private static void setUserAgent(Request.Builder builder, boolean isNativeInterface) {
        // Removing first leaves exactly one User-Agent on this builder, replacing any copy that
        // addHeaders put there from request headers.
        builder.removeHeader(USER_AGENT_HEADER);
        String agent = getUserAgent();
        // For example, "A clientType B" becomes "A native B" for a native request and "A hybrid B"
        // otherwise. An empty agent, or one without the token, is sent unchanged.
        boolean isAgentValid = !TextUtils.isEmpty(agent) && agent.contains("clientType");
        builder.addHeader(USER_AGENT_HEADER, isAgentValid ? agent.replace("clientType", isNativeInterface ? "native" : "hybrid") : agent);
    }

    /**
     * Blocks on execute, so it must be called off the Android main thread. Returns null only when
     * the URL cannot be parsed. Otherwise it always returns a result: non-2xx statuses are
     * recorded, not thrown.
     */
    static ApiResult doRequest(@NonNull BaseRequest2 request) {
        String urlString = request.getUrl();
        HttpUrl parsedUrl = HttpUrl.parse(urlString);
        if (parsedUrl == null) {
            LOGGER.d(TAG, "request:url 不合法：" + request.getUrl());
            return null;
        }
        Map<String, String> urlParams = request.getUrlParams();
        HttpUrl.Builder builder = appendQueryParams(urlParams, parsedUrl);
        Request.Builder req = new Request.Builder().url(builder.build());
        Map<String, String> headers = request.getHeaders();
        // prefs may not be set yet; in that case the entranceid header is skipped.
        if (AppConfig2.prefs != null) {
            String entrance = AppConfig2.prefs.getString("com.dortefen:loginsdk:entrance_id", null);
            if (!TextUtils.isEmpty(entrance)) {
                headers.put("entranceid", entrance); // 入口 id
            }
        }
        // Runs before setUserAgent so a User-Agent coming from request headers is replaced rather
        // than duplicated.
        addHeaders(headers, req);
        setUserAgent(req, request.isNativeRequest());
        // Only GetRequest instances use GET and their getParams are not sent at all; every other
        // request type is a POST with a body built from getParams.
        if (request instanceof WuBaRequest.GetRequest) {
            req.method("GET", null);
        } else {
            req.method("POST", buildRequestBody(request));
        }
        ApiResult result = new ApiResult();
        try {
            Response response = httpClient.newCall(req.build()).execute();
            LOGGER.d(TAG, "ok request ok , response : " + response.toString());
            result.statusCode = response.code();
            result.headers = response.headers();
            if (response.body() == null) {
                LOGGER.d(TAG, "ok request ok , but response body is null");
            } else {
                // string() reads the whole body into memory and closes it, which also releases the
                // response.
                result.body = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LOGGER.d(TAG, "ok request exception", e);
            // A negative status cannot be a real HTTP code, so callers can tell a transport
            // failure from a server response.
            result.statusCode = -888;
            result.errorMsg = ErrorCode.getErrorMsg(-777);
        }
        return result;
    }

    /**
     * 为请求添加 headers。
     *
     * @param headers headers.
     * @param req     请求。
     */
    private static void addHeaders(Map<String, String> headers, Request.Builder req) {
        // addHeader appends instead of replacing. A key that appears in more than one map passed
        // through here is sent once per occurrence.
        for (Map.Entry<String, String> htr : headers.entrySet()) {
            String key = htr.getKey();
            String value = htr.getValue();
            if (!TextUtils.isEmpty(key) && value != null) {
                req.addHeader(htr.getKey(), htr.getValue());
            } else {
                LOGGER.d(TAG, "HeaderParams key or value is null, key=" + key + " , value=" + value);
            }
        }
    }

    /**
     * 取消一个 call。
     *
     * @param call call
     */
    public static void cancelCall(Call call) {
        // Accepts null, and any exception from cancel is swallowed. Canceling makes loadImage's
        // handlers return without calling back.
        try {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked lazy init. If DeviceUtils throws, the fixed fallback string is stored and
     * reused, so the lookup is not tried again.
     */
    private static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            synchronized (USER_AGENT_LOCK) {
                if (TextUtils.isEmpty(userAgent)) {
                    try {
                        userAgent = DeviceUtils.getPassportUserAgent();
                    } catch (Exception e) {
                        userAgent = "PSDK-A/2.5.3.0";
                    }
                }
            }
        }
        LOGGER.d(TAG, "getUserAgent:" + userAgent);
        return userAgent;
    }

    /**
     * Declared after getUserAgent but assigned during class initialization, before any method can
     * run, so it is never null when locked.
     */
    private static final Object USER_AGENT_LOCK = new Object();

    /**
     * Adds the default headers, then the extra headers, then headers chosen for the request URL.
     * Because addHeaders appends, a name present in several of these sets is sent once for each.
     */
    private static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            HttpUrl originUrl = chain.request().url();
            Request.Builder headerBuilder = chain.request().newBuilder();
            addHeaders(CommonHeaders.getDefaultHeaders(), headerBuilder);
            addHeaders(CommonHeaders.getExtraHeaders(), headerBuilder);
            Map<String, String> headers = CommonHeaders.getHeadersForUrl(originUrl.toString());
            addHeaders(headers, headerBuilder);
            headerBuilder.url(originUrl);
            Request request = headerBuilder.build();
            return chain.proceed(request);
        }
    }
}
