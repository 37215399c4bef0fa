package com.dortefen.wbpush.receiver;

/**
 * Errors and status codes (see PushErrorMapper) from the push channels.
 */
public interface ErrorListener {
    void onError(int errorCode, String message);
}
