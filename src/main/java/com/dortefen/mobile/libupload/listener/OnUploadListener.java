/*
 * Callbacks for pending, successful and failed uploads, each keyed by file path.
 */
package com.dortefen.mobile.libupload.listener;

public interface OnUploadListener {
    void pending(String filePath);
    void onUploadSuccess(String filePath, String accessUrl);
    void onUploadFailed(String filePath, String errorMsg);
}
