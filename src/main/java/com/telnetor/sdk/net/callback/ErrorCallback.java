package com.telnetor.sdk.net.callback;

import com.telnetor.sdk.net.ResponseCallback;

/** Receives a request's errors; when none is given, errors go to the response callback. */
public interface ErrorCallback extends ResponseCallback {
}
