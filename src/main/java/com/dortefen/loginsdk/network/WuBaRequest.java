/*
 * Runs a request in two steps: execute posts a task that calls HttpRequester and parses the body
 * off the main thread, then deliver posts one callback call back to the main thread. running and
 * cancelled are the state shared between callers and both threads.
 */
package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.handler.NamedRunnable;
import com.dortefen.loginsdk.handler.ThreadUtils;

import java.io.IOException;

/**
 * A passport request sent on the SDK's task thread; its answer is parsed there and handed to the
 * callback on the main thread.
 */
public class WuBaRequest<T> extends BaseRequest2 {

    /** Turns a response body into the callback's type. */
    public interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private final Parser<T> parser;
    private final ResponseCallback<T> callback;
    private volatile boolean running;
    private volatile boolean cancelled;

    public WuBaRequest(String url, Parser<T> parser, ResponseCallback<T> callback) {
        super(url);
        this.parser = parser;
        this.callback = callback;
    }

    public WuBaRequest<T> addParam(String key, String value) {
        getParams().put(key, value);
        return this;
    }

    public WuBaRequest<T> addUrlParam(String key, String value) {
        getUrlParams().put(key, value);
        return this;
    }

    public WuBaRequest<T> execute() {
        // Set before posting, so isRunning is true at once and stays true until the main-thread
        // step.
        running = true;
        ThreadUtils.postTask(new NamedRunnable("WuBaRequest") {
            @Override
            public void run() {
                ApiResult result = HttpRequester.doRequest(WuBaRequest.this);
                T response = null;
                Exception error = null;
                // Three cases become an error: a null result, a status other than 200 (status 500
                // with error msg timeout gives "http 500: timeout"), or a parser exception; only a
                // 200 whose body parses reaches onSuccess.
                if (result == null) {
                    error = new IOException("bad url: " + getUrl());
                } else if (result.statusCode != 200) {
                    error = new IOException("http " + result.statusCode + (result.errorMsg == null ? "" : ": " + result.errorMsg));
                } else {
                    try {
                        response = parser.parse(result.body);
                    } catch (Exception e) {
                        error = e;
                    }
                }
                deliver(response, error);
            }
        });
        return this;
    }

    private void deliver(final T response, final Exception error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before the null-callback check, so a request without a callback still
                // stops running.
                running = false;
                if (callback == null) {
                    return;
                }
                // Cancellation wins over both error and success, but it is checked only here: a
                // cancelled request is still sent and parsed, and a cancel after this step has no
                // effect.
                if (cancelled) {
                    callback.onCancel();
                } else if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The flag is never reset, so a cancelled request answers onCancel on any later execute too.
     */
    public void cancel() {
        cancelled = true;
    }

    /** Sent with GET: only the URL params go out. */
    public static class GetRequest<T> extends WuBaRequest<T> {
        public GetRequest(String url, Parser<T> parser, ResponseCallback<T> callback) {
            super(url, parser, callback);
        }
    }
}
