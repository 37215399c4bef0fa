package com.telnetor.sdk.net;

import java.util.HashMap;

/** Receives a request's outcome on the main thread. */
public interface ResponseCallback {
    void onSuccess(String tag, Object result, HashMap extra);

    void onError(String tag, String code, String message, HashMap extra);
}
