/*
 * Relays each collectLog call to a single callback held in static state and drops messages while
 * none is set. Registering again replaces the previous callback, and passing null stops
 * forwarding.
 */
package com.dortefen.wrtccore;

public class LogCollectionUtils {
    private static OnAllLogCallback mOnAllLogCallback;

    public static void collectLog(String tag, String msg) {
        if (mOnAllLogCallback != null) {
            mOnAllLogCallback.onLogCallBack(tag, msg);
        }
    }

    public static void setmOnAllLogCallback(OnAllLogCallback mOnAllLogCallback) {
        LogCollectionUtils.mOnAllLogCallback = mOnAllLogCallback;
    }

    /**
     * 日志收集回调
     */
    public interface OnAllLogCallback {
        void onLogCallBack(String tag, String msg);
    }
}
