/*
 * Lazily created, process-wide holder for a single ActionCallBackListener. dispatchAction forwards
 * tracking events to that listener, and silently drops them while no listener is set.
 */
package com.telnetor.sdk.base.buriedpoint;

import java.util.HashMap;

public class PaySDKManager {

    private ActionCallBackListener callBackListener;

    private PaySDKManager() {

    }

    /**
     * The JVM loads this holder class, and so builds the instance, on the first getInstance call.
     */
    private static class SingletonHolder {
        static final PaySDKManager INSTANCE = new PaySDKManager();
    }

    public static PaySDKManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    protected void dispatchAction(String eventCode, String actionType, HashMap<String, String> map, long timestamp) {
        if (callBackListener != null) {
            callBackListener.onActionCallBack(eventCode, actionType, map, timestamp);
        }
    }

    /**
     * Replaces any earlier listener and returns this so calls can be chained. Passing null turns
     * later dispatches into no-ops.
     */
    public PaySDKManager setCallBackListener(ActionCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return this;
    }


}
