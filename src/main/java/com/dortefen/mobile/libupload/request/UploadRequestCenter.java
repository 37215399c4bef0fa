/*
 * Entry point for the upload-related server calls. Each public method packs its arguments into URL
 * parameters and wraps creation of the matching request object in a MyRequestRunnable. It then
 * hands that runnable, with its tag, to the inherited execute. The request object is built only
 * inside run, fresh for every call, using the runnable's callback.
 */
package com.dortefen.mobile.libupload.request;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class UploadRequestCenter extends BaseRequestCenter {

    private static UploadRequestCenter instance;

    private UploadRequestCenter() {

    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same one.
     */
    public static UploadRequestCenter getInstance() {
        if (instance == null) {
            synchronized (UploadRequestCenter.class) {
                if (instance == null) {
                    instance = new UploadRequestCenter();
                }
            }
        }
        return instance;
    }

    /**
     * suffix is the bare extension, e.g. "jpg" from ImageUploader.getImageType, sent as
     * fileSuffix.
     */
    public void getPicUploadUrl(String requestID, String tag, @NonNull String suffix, IRequestUICallBack callBack) {
        ParamsArrayList urlParams = new ParamsArrayList();
        urlParams.addString("fileSuffix", suffix);
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, null, callBack) {
            @Override
            public void run() {
                new GetPicUploadUrl(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * fileName and fileType become URL parameters of the token request.
     */
    public void getToken(String requestID, String tag, @NonNull String fileName, String fileType, IRequestUICallBack callBack) {
        ParamsArrayList urlParams = new ParamsArrayList();
        urlParams.addString("fileName", fileName);
        urlParams.addString("fileType", fileType);
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, null, callBack) {
            @Override
            public void run() {
                new GetToken(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 上传视频转换
     *
     * @param fileUrl   上传文件的url
     */
    public void triggerTransformVideo(String requestID, String tag, @NonNull String fileUrl, String type, IRequestUICallBack callBack) {
        ParamsArrayList urlParams = new ParamsArrayList();
        urlParams.addString("videoFileUrl", fileUrl);
        urlParams.addString("type", type);
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, null, callBack) {
            @Override
            public void run() {
                new TransformVideoRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }
}
