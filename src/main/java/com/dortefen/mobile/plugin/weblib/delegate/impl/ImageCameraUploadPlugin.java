/*
 * Reuses the parent camera plugin's permission and capture flow, but uploads the photo and returns
 * its URL instead of base64. onActivityResult compresses the capture with no width or height bound
 * and hands the result to upload, and ImageUploader's callbacks then call callBackS or
 * callbackFail. Both of those post the page callback to the UI thread, and each path ends by
 * deleting the capture file.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.libupload.image.ImageUploader;
import com.dortefen.mobile.libupload.image.UploadImageListener;
import com.dortefen.mobile.plugin.weblib.utils.FileUtil;
import com.dortefen.mobile.plugin.weblib.utils.ImageCompress;
import com.dortefen.mobile.plugin.weblib.utils.ImageCompressListener;
import com.dortefen.mobile.plugin.weblib.utils.ImageUtils;
import com.dortefen.mobile.plugin.weblib.utils.LogUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 调用原生相机并上传服务器
 */
@Route(path = "meishi://photo/takePictures")
public class ImageCameraUploadPlugin extends AndroidCameraPlugin {

    /**
     * Added to the parent's codes for a failed upload.
     */
    protected static final int ERROR_CODE_UPLOAD_ERROR = -104;

    @Override
    protected void callbackFail(final int errorCode, final String msg) {
        // When the activity is gone, no failure is reported. The capture file is deleted straight
        // away on the calling thread, possibly before the posted callback runs.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageCameraUploadPlugin.super.callbackFail(errorCode, msg);
                }
            });
        }
        deleteTemFile();
    }

    /**
     * Reads dimensions from the compressed file, giving for example size "w=640&h=480". The
     * parent's callbackSuccess then deletes the capture. If the activity is gone, only the file is
     * deleted.
     */
    private void callBackS(final String imagePath, final String url) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int[] wh = ImageUtils.getImageWidthHeight(imagePath);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("imageType", FileUtil.getFileSuffix(imagePath));
                    if (wh != null && wh.length == 2){
                        map.put("size", "w="+ wh[0] + "&h=" + wh[1]);
                    }
                    map.put("url", url);
                    callbackSuccess(map);
                    map.clear();
                }
            });
        } else {
            deleteTemFile();
        }

    }

    private void upload(final String imagePath) {
        ImageUploader.getInstance().start(imagePath, false, new UploadImageListener() {
            @Override
            public void onSuccess(String url) {
                LogUtil.d("ImageCameraUploadPlugin", "url:" + url);
                callBackS(imagePath, url);
            }

            @Override
            public void onFail() {
                callbackFail(ERROR_CODE_UPLOAD_ERROR, "图片上传失败");
            }

            @Override
            public void onProgress(String imagePath, float progress) {
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        if (requestCode == TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if (mTmpFile != null) {
                    // 压缩图片，发送
                    ImageCompress.compressImageAsync(mTmpFile.getPath(), -1, -1, imageSize, new ImageCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String dstPath) {
                            // The compressed copy is what gets uploaded, and callBackS later reads
                            // its dimensions from this same path.
                            upload(dstPath);
                        }

                        @Override
                        public void onError(String error) {
                            callbackFail(ERROR_CODE_SYSTEM_ERROR, error);
                        }
                    });

                } else {
                    callbackFail(ERROR_CODE_SYSTEM_ERROR, "选择图片出错");
                }
            } else {
                callbackFail(ERROR_CODE_CANCEL, "未选择图片");
            }
        }

    }
}
