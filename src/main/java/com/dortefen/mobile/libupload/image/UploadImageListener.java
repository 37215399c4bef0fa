/*
 * Callbacks for one image upload: progress, success with access URL, failure.
 */
package com.dortefen.mobile.libupload.image;

public interface UploadImageListener {

    //上传 progress :  0-100
    void onProgress(String originPath,float progress);
    void onSuccess(String accessUrl);
    void onFail();
}
