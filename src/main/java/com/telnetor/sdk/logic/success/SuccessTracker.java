package com.telnetor.sdk.logic.success;

public class SuccessTracker {
    /** Receives the success page's events (eventType "1", action such as "sucCopy"). */
    public interface TrackListener {
        void track(String eventType, String action);
    }
}
