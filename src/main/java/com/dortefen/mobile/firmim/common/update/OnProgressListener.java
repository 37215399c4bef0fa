/*
 * Callback contract through which FileDownloadHelper reports a download's state to its caller.
 */
package com.dortefen.mobile.firmim.common.update;

interface OnProgressListener {
    void pending();
    void start();
    void progress(int progress, int soFarBytes, int totalBytes);
    void paused();
    void completed();
    void retry();
}
