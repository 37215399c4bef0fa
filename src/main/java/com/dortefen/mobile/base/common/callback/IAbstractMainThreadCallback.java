/*
 * Adds UI-thread success and failure hooks to the request and progress callbacks for subclasses to
 * route into. onUIProgress is an empty default to override.
 */
package com.dortefen.mobile.base.common.callback;

import java.util.HashMap;

/**
 * 在主线程分发结果的请求回调的抽象基类
 */
public abstract class IAbstractMainThreadCallback implements IRequestCallBack, IProgressCallBack {
    public void onUIProgress(String requestID, long bytesWrite,
                             long contentLength, boolean done) {
    }

    public abstract void onUIThreadSuccess(String requestID, Object result, HashMap extra);

    public abstract void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra);
}
