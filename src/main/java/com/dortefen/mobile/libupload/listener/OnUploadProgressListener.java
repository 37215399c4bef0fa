/*
 * Callback giving sent and total amounts for a request key.
 */
package com.dortefen.mobile.libupload.listener;

public interface OnUploadProgressListener {
    void onUploadProgress(String requestKey, long current, long total);
}
