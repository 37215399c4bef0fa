/*
 * Runs a request as a Job that TaskManager schedules and cancels by tag. The request reports
 * through requestListener on the worker thread, and each report is reposted to the main thread
 * before it reaches the caller. Success goes to the response callback. Errors go to the error
 * callback when one was given, and otherwise to the response callback.
 */
package com.telnetor.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.telnetor.sdk.net.callback.ErrorCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.task.Job;

import java.util.HashMap;

/**
 * A queued request: run() builds and sends it on a TaskManager worker; its outcome is handed to
 * the callbacks on the main thread, unless the task was cancelled meanwhile.
 */
public abstract class RequestTask extends Job {
    /**
     * One main-looper handler is shared by every task, so the callbacks run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Group name under which TaskManager runs and cancels the task. */
    public final String tag;
    protected final Object params;
    protected final ResponseCallback responseCallback;
    protected final ResponseCallback taskCallback;

    protected final RequestListener requestListener = new RequestListener() {
        @Override
        public void onSuccess(final String requestTag, final Object result, final HashMap extraMap) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // The cancelled flag is read when the post runs, so a task cancelled while its
                    // post waits in the queue reports nothing.
                    if (!cancelled && responseCallback != null) {
                        responseCallback.onSuccess(requestTag, result, extraMap);
                    }
                }
            });
        }

        @Override
        public void onError(final String requestTag, final String code, final String message, final HashMap extraMap) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    ResponseCallback target = taskCallback != null ? taskCallback : responseCallback;
                    if (!cancelled && target != null) {
                        target.onError(requestTag, code, message, extraMap);
                    }
                }
            });
        }
    };

    public RequestTask(String tag, Object params, HashMap extra, ResponseCallback responseCallback,
                       ErrorCallback errorCallback) {
        super(tag);
        this.tag = tag;
        this.params = params;
        this.responseCallback = responseCallback;
        // The error callback is kept as taskCallback, and only onError consults it.
        this.taskCallback = errorCallback;
    }
}
