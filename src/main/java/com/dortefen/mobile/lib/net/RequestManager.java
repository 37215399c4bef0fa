/*
 * Runs Requests synchronously through one lazily built OkHttpClient and reports each outcome to an
 * IRequestCallBack. Every execute variant registers its Call in tasks under the request id and
 * runs it on the calling thread. It then goes through reportSuccess or reportFail, which call back
 * only while the id is still registered. cancel removes the id first, so a request cancelled
 * before it reports gets no callback. The variants differ only in handing over an InputStream, a
 * Reader or a String.
 */
package com.dortefen.mobile.lib.net;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 请求管理类
 */
public class RequestManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile RequestManager mInstance = null;
    private OkHttpClient mClient;//客户端，一般一个App有一个就够了
    /**
     * Maps each request id to its in-flight Call. An entry is added just before execute and
     * removed when the result is reported or when cancel runs, so a missing entry at report time
     * means the request was cancelled.
     */
    private ConcurrentHashMap<Object, Call> tasks = new ConcurrentHashMap<>();//    用于保存正在执行的任务
    private RequestManager() {
    }

    /**
     * Synchronized so the shared default client is built only once. With a config, a new client is
     * built on every call through newBuilder, which shares the default client's connection pool
     * and dispatcher but uses the config's timeouts.
     */
    private synchronized OkHttpClient getClient(ClientConfig clientConfig) {
        if (mClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(ClientConfig.DEF_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(ClientConfig.DEF_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(ClientConfig.DEF_CONNECT_TIMEOUT, TimeUnit.SECONDS);
            mClient = builder.build();
        }
        if(clientConfig == null){
            return mClient;
        }
        //如果设置了config，则基于mClient构建新的客户端
        OkHttpClient.Builder builder = mClient.newBuilder();
        builder.connectTimeout(clientConfig.getConnectTimeout(), TimeUnit.SECONDS);
        builder.writeTimeout(clientConfig.getWriteTimeout(), TimeUnit.SECONDS);
        builder.readTimeout(clientConfig.getReadTimeout(), TimeUnit.SECONDS);
        return builder.build();
    }

    public static RequestManager getInstance() {
        if (mInstance == null) {
            synchronized (RequestManager.class) {
                if (mInstance == null) {
                    mInstance = new RequestManager();
                }
            }
        }
        return mInstance;
    }

    private void reportFail(final Object tag, final IRequestCallBack callBack,
            final String id, final String code, final String msg, final HashMap extra) {
        // If cancel already removed the id, the failure is dropped without calling back. A
        // cancelled execute throws IOException and ends here silently.
        if (id != null && tasks.get(id) == null) {
            if (callBack != null) {
                tasks.remove(id);
            }
            return;
        }
        if (callBack == null) {
            tasks.remove(id);
        } else {
            tasks.remove(id);
            callBack.onFail(id, code, msg, extra);
        }
    }

    private void reportSuccess(final Object tag, final IRequestCallBack callBack, final String id,
            final Object data, final HashMap extra) {
        if (id != null && tasks.get(id) == null) {
            if (callBack != null) {
                tasks.remove(id);
            }
            return;
        }
        if (callBack == null) {
            tasks.remove(id);
        } else {
            tasks.remove(id);
            callBack.onSuccess(id, data, extra);
        }
    }

    /**
     * The entry is removed before cancelling, so the later report for this id finds nothing and
     * stays silent; unknown or finished ids are ignored.
     */
    public void cancel(String id) {
        Call call = tasks.remove(id);
        if (call == null) {
            return;
        }
        call.cancel();
    }

    public void executeForResponseInputStream(Request request, ClientConfig clientConfig,
            IRequestCallBack callBack) {
        Object tag = null;
        String requestId = "";
        try {
            tag = request.getTag();
            requestId = request.getId();
            Call responseCall = getClient(clientConfig).newCall(request.getCall());
            // The id must be non-null, because ConcurrentHashMap.put throws on null and that
            // exception is not an IOException. A second request with the same id replaces the
            // first entry, so cancel reaches only the latest. execute then blocks the calling
            // thread, so callers must not be on Android's main thread.
            tasks.put(requestId, responseCall);
            Response response = responseCall.execute();
            if (response.isSuccessful()) {
                // The body is left open so the callback can read it; the callback then owns the
                // stream and must close it to release the connection.
                InputStream bytes = response.body().byteStream();
                reportSuccess(tag, callBack, requestId, bytes, null);
                return;
            }
            // A non-2xx response is closed and reported with its status code as text, such as
            // "404", and its status message.
            response.close();
            reportFail(tag, callBack, requestId, response.code() + "", response.message(), null);
        } catch (IOException exception) {
            reportFail(tag, callBack, requestId, "IOException",
                    !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() : "", null);
        }
    }

    public void executeForResponseReader(Request request, ClientConfig clientConfig,
            IRequestCallBack callBack) {
        Object tag = null;
        String requestId = "";
        try {
            tag = request.getTag();
            requestId = request.getId();
            Call responseCall = getClient(clientConfig).newCall(request.getCall());
            tasks.put(requestId, responseCall);
            Response response = responseCall.execute();
            if (response.isSuccessful()) {
                // charStream decodes with the charset from Content-Type, falling back to UTF-8;
                // the callback must close the reader.
                final Reader reader = response.body().charStream();
                reportSuccess(tag, callBack, requestId, reader, null);
                return;
            }
            response.close();
            reportFail(tag, callBack, requestId, response.code() + "", response.message(), null);
        } catch (IOException exception) {
            reportFail(tag, callBack, requestId, "IOException",
                    !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() : "", null);
        }
    }

    public void executeForResponseString(Request request, ClientConfig clientConfig,
            IRequestCallBack callBack) {
        Object tag = null;
        String requestId = "";
        try {
            tag = request.getTag();
            requestId = request.getId();
            Call responseCall = getClient(clientConfig).newCall(request.getCall());
            tasks.put(requestId, responseCall);
            Response response = responseCall.execute();
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it, so the callback has
                // nothing to release.
                String str = response.body().string();
                reportSuccess(tag, callBack, requestId, str, null);
            } else {
                response.close();
                reportFail(tag, callBack, requestId, response.code() + "", response.message(),
                        null);
            }
        } catch (UnknownHostException e) {
            // These IOException subclasses are caught ahead of the generic IOException so that
            // each gets its own code and a user-facing message. The two timeout cases share the
            // code "SocketTimeoutException".
            Log4Utils.e(RequestManager.class.getName(), e.getMessage());
            reportFail(tag, callBack, requestId, "UnknownHostException",
                    "网络异常，请检查您的网络", null);
        } catch (SocketTimeoutException e) {
            Log4Utils.e(RequestManager.class.getName(), e.getMessage());
            reportFail(tag, callBack, requestId, "SocketTimeoutException",
                    "连接超时，请稍后重试", null);
        } catch (ConnectTimeoutException e) {
            Log4Utils.e(RequestManager.class.getName(), e.getMessage());
            reportFail(tag, callBack, requestId, "SocketTimeoutException",
                    "连接超时，请稍后重试", null);
        } catch (MalformedURLException e) {
            Log4Utils.e(RequestManager.class.getName(), e.getMessage());
            reportFail(tag, callBack, requestId, "MalformedURLException",
                    "网络异常，请检查您的网络", null);
        } catch (IOException exception) {
            // Any other I/O failure, including a cancelled call, reports its message or an empty
            // string.
            reportFail(tag, callBack, requestId, "IOException",
                    !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() : "", null);
        }
    }
}
