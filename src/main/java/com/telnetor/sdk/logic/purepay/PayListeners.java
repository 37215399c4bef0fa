package com.telnetor.sdk.logic.purepay;

public class PayListeners {
    /** What the pure-pay screen tells its controller. */
    public interface Listener {
        void setFailResult();

        void finishWithResult();

        void markFinished();
    }
}
