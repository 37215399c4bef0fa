package com.dortefen.loginsdk.network;

/**
 * Result of a WuBaRequest, on the main thread.
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(Exception e);

    /** A cancelled request calls only this. */
    public void onCancel() {
    }
}
