package com.dortefen.mobile.imageloader.listener;

import android.view.View;

/**
 * Receives the state of an image request.
 */
public interface RichRequestListener <R> {
    /**
     * Called when a request starts.
     */
    void onRequestStarted(Object model, View target);

    /**
     * Called when a request fails.
     *
     * @param e             The exception.
     */
     void onRequestFailed(Exception e);

    /**
     * Called when a resource has loaded successfully.
     */
     void onResourceReady(Object model,R resource);
}
