package com.dortefen.wbpush.receiver;

/**
 * Errors and status codes (see PushErrorMapper) from the push channels.
 */
public interface ArriveReportCallback {
    void onError(int errorCode, String message);
}
