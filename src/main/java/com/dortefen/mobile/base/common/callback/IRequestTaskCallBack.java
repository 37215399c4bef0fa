/*
 * Reposts success and failure through one static main-Looper handler and calls the UI-thread hooks
 * from there. Progress is dropped, so onUIProgress is never reached through this class.
 */
package com.dortefen.mobile.base.common.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 抽象的异步回调
 * 这个类的接口被调用的时候会去实现一个Runnable将异步回调放到主线程执行，所以这里的接口（除进度回调）会保证在主线程被执行
 */

public abstract class IRequestTaskCallBack extends IAbstractMainThreadCallback {
    /**
     * Static, so every instance of this callback shares the one handler.
     */
    public final static Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onFail(final String requestID, final String errorCode, final String errorMsg, final HashMap extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIThreadFail(requestID, errorCode, errorMsg, extra);
            }
        });
    }

    @Override
    public void onSuccess(final String requestID, final Object result, final HashMap extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIThreadSuccess(requestID, result, extra);
            }
        });
    }


    /**
     * Progress reports stop here without any post.
     */
    @Override
    public void onProgress(String requestId, long bytesWrite, long contentLength, boolean done) {
    }

}
