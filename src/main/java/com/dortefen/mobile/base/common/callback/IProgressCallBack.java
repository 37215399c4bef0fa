package com.dortefen.mobile.base.common.callback;

/**
 * Progress of a transfer: bytes done of the whole length.
 */
public interface IProgressCallBack {

    void onProgress(String requestID, long bytesWrite, long contentLength, boolean done);
}
