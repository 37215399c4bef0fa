/*
 * Delivers success, failure and progress on the main thread. Each call's arguments are packed into
 * a HashMap message and sent to a private handler, which unpacks the map and calls the matching
 * UI-thread hook. The handler holds the callback only weakly, so once the callback has been
 * collected, queued messages are ignored instead of delivered. Messages are handled in the order
 * they were sent.
 */
package com.dortefen.mobile.base.common.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 抽象的UI回调,所有的UI回调均会在主线程完成,该类的页面调用一般不需要判断是否在主线程
 * 需要处理页面销毁等操作
 */
public abstract class IRequestUICallBack extends IAbstractMainThreadCallback {
    /**
     * One handler per instance, bound to the main Looper whatever thread constructs the callback.
     */
    private final Handler mHandler;
    /**
     * These what codes select the branch in UIHandler.handleMessage, and the map keys put by each
     * method must match the keys read there.
     */
    private static final int REQUEST_SUCCESS = 1;
    private static final int REQUEST_FAIL = 2;
    private static final int REQUEST_PROGRESS = 3;

    public IRequestUICallBack() {
        mHandler = new UIHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
        // The keys "requestID", "errorCode", "errorMsg" and "extra" are read back in the
        // REQUEST_FAIL branch.
        Message msg = Message.obtain();
        HashMap<String, Object> map = new HashMap<>();
        map.put("requestID", requestID);
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMsg);
        map.put("extra", extra);
        msg.obj = map;
        msg.what = REQUEST_FAIL;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onProgress(String requestID, long bytesWrite, long contentLength, boolean done) {
        Message msg = Message.obtain();
        HashMap<String, Object> map = new HashMap<>();
        map.put("requestID", requestID);
        // The long and boolean values are boxed here and unboxed again when passed to
        // onUIProgress.
        map.put("bytesWrite", bytesWrite);
        map.put("contentLength", contentLength);
        map.put("done", done);
        msg.obj = map;
        msg.what = REQUEST_PROGRESS;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String requestID, Object result, HashMap extra) {
        Message msg = Message.obtain();
        HashMap<String, Object> map = new HashMap<>();
        map.put("requestID", requestID);
        // result may be null. The handler skips only a map that is null or empty, and this map
        // always has three entries.
        map.put("result", result);
        map.put("extra", extra);
        msg.obj = map;
        msg.what = REQUEST_SUCCESS;
        mHandler.sendMessage(msg);
    }

    /**
     * 使用一个private static内部类来实现Handler，避免直接使用handler会导致的内存泄漏
     */
    private static class UIHandler extends Handler {
        /**
         * Weak, so queued messages do not keep the callback, or whatever it references, reachable.
         */
        private final WeakReference<IRequestUICallBack> mUICallBackWeakReference;

        public UIHandler(Looper mainLooper, IRequestUICallBack iRequestTaskUICallBack) {
            super(mainLooper);
            //使用weakReference继续处理
            mUICallBackWeakReference = new WeakReference<IRequestUICallBack>(iRequestTaskUICallBack);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Read once per message. A null here means the callback was collected, and the message
            // is ignored for every known what.
            IRequestUICallBack iRequestTaskUICallBackTemp = mUICallBackWeakReference.get();

            switch (msg.what) {
                case REQUEST_SUCCESS:
                    if (iRequestTaskUICallBackTemp != null) {
                        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                        if (map == null || map.size() <= 0)
                            return;
                        String requestID = (String) map.get("requestID");
                        Object result = map.get("result");
                        HashMap extra = (HashMap) map.get("extra");
                        iRequestTaskUICallBackTemp.onUIThreadSuccess(requestID, result, extra);
                    }
                    break;
                case REQUEST_FAIL:
                    if (iRequestTaskUICallBackTemp != null) {
                        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                        if (map == null || map.size() <= 0)
                            return;
                        String requestID = (String) map.get("requestID");
                        String errorCode = (String) map.get("errorCode");
                        String errorMsg = (String) map.get("errorMsg");
                        HashMap extra = (HashMap) map.get("extra");
                        iRequestTaskUICallBackTemp.onUIThreadFail(requestID, errorCode, errorMsg, extra);
                    }
                    break;
                case REQUEST_PROGRESS:
                    if (iRequestTaskUICallBackTemp != null) {
                        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                        if (map == null || map.size() <= 0)
                            return;
                        String requestID = (String) map.get("requestID");
                        // Unboxing would throw if a key were missing, but onProgress always puts
                        // all four keys.
                        Long bytesWrite = (Long) map.get("bytesWrite");
                        Long contentLength = (Long) map.get("contentLength");
                        Boolean done = (Boolean) map.get("done");

                        iRequestTaskUICallBackTemp.onUIProgress(requestID, bytesWrite, contentLength, done);
                    }
                    break;
                default:
                    // Unknown codes fall through to the default Handler handling.
                    super.handleMessage(msg);
            }
        }
    }

}
