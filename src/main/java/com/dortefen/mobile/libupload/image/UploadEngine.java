/*
 * Contract for uploading a file and reporting results to a listener.
 */
package com.dortefen.mobile.libupload.image;

import java.io.File;

interface UploadEngine {
    void uploadImage(String preUrl,String realUrl,File file, UploadImageListener listener);
}
