package com.dortefen.mobile.imageloader.listener;

import android.view.View;

/**
 * A simple implementation of {@link RichRequestListener} with no-op method bodies to allow subclasses to implement only
 * the methods in the interface they need to monitor.
 *
 * @param <R> The type of resource expected to be loaded.
 */
public class SimpleRequestListener<R> implements RichRequestListener<R>  {
    /**
     * Does nothing.
     */
    @Override
    public void onResourceReady(Object model, R resource) {
    }

    /**
     * Does nothing.
     */
    @Override
    public void onRequestFailed(Exception e) {
    }

    /**
     * Does nothing.
     */
    @Override
    public void onRequestStarted(Object model, View target) {
    }
}
