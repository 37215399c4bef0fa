/*
 * Declares the contract MisUploader drives: image and video uploads, each in a single-path form
 * and in a form that takes an extra path first, plus cancel by path; WosUploadHandler implements
 * it.
 */
package com.dortefen.mobile.libupload;

import androidx.annotation.NonNull;

import com.dortefen.mobile.libupload.listener.OnUploadListener;
import com.dortefen.mobile.libupload.listener.OnUploadProgressListener;

interface UploadHandler {
    /**
     * In WosUploadHandler the first argument is not used; only filePath is uploaded.
     */
    void upload(@NonNull String fileKey, String filePath, OnUploadListener uploadListener, OnUploadProgressListener progressListener);

    void upload(@NonNull String filePath, OnUploadListener uploadListener, OnUploadProgressListener progressListener);

    void uploadVideoFile(@NonNull String fileKey, String filePath, OnUploadListener uploadListener, OnUploadProgressListener progressListener);

    void uploadVideoFile(@NonNull String filePath, OnUploadListener uploadListener, OnUploadProgressListener progressListener);

    /**
     * In WosUploadHandler this stops only a pending token request, not a started upload task.
     */
    void cancel(String filePath);
}
