/*
 * Holds the one payment callback shared between the side that starts a payment and the side that
 * receives WeChat's reply.
 */
package com.dortefen.mobile.imkit.chat.redpacket.pay;

public final class ResultManager {

    private volatile static ResultManager instance = null;
    private Pay58ResultCallback callback;

    private ResultManager() {
    }

    /**
     * Double-checked locking; because instance is volatile, other threads see the fully built
     * object.
     */
    public static ResultManager getIstance() {
        if (null == instance) {
            synchronized (ResultManager.class) {
                if (null == instance) {
                    instance = new ResultManager();
                }
            }
        }
        return instance;
    }

    public Pay58ResultCallback getCallback() {
        return callback;
    }

    /**
     * Does nothing while no callback is set, so a result that arrives before setResultListener is
     * dropped.
     */
    public void resultCallback(PayResult result) {
        if (null != callback) {
            callback.pay58ResultCallback(result);
        }
    }

    public void setResultListener(Pay58ResultCallback callback) {
        this.callback = callback;
    }
}
