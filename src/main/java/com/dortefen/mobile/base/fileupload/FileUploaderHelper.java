package com.dortefen.mobile.base.fileupload;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.callback.IProgressCallBack;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.Request;
import com.dortefen.mobile.lib.net.RequestManager;

import java.io.File;

/**
 * Uploads one file at a time to the app server as a multipart form (the file, its kind and the
 * upload sign fetched before), on the caller's thread, through the app's request stack. Progress is
 * reported when the upload starts and when it has been sent.
 */
public class FileUploaderHelper {

    public static final String UPLOAD_PATH = "/api/setting/uploadfile";
    private static final FileUploaderHelper INSTANCE = new FileUploaderHelper();

    private UploadTask task;

    public static FileUploaderHelper getInstance() {
        return INSTANCE;
    }

    /**
     * One upload: its sign and the id of the request that carries it.
     */
    public static class UploadTask {
        private String sign;
        private String requestID;

        public UploadTask setSign(String sign) {
            this.sign = sign;
            return this;
        }
    }

    public synchronized UploadTask initTask() {
        task = new UploadTask();
        return task;
    }

    public synchronized void cancelTask() {
        if (task != null && task.requestID != null) {
            RequestManager.getInstance().cancel(task.requestID);
        }
        task = null;
    }

    public void uploadOther(String requestID, File file, IRequestCallBack callBack, IProgressCallBack progress) {
        upload("other", requestID, file, callBack, progress);
    }

    public void uploadVideo(String requestID, File file, IRequestCallBack callBack, IProgressCallBack progress) {
        upload("video", requestID, file, callBack, progress);
    }

    public void uploadAudio(String requestID, File file, IRequestCallBack callBack, IProgressCallBack progress) {
        upload("audio", requestID, file, callBack, progress);
    }

    private void upload(String kind, String requestID, File file, IRequestCallBack callBack, IProgressCallBack progress) {
        UploadTask current;
        synchronized (this) {
            current = task != null ? task : initTask();
            current.requestID = requestID;
        }
        ParamsArrayList body = new ParamsArrayList();
        body.addObject("file", file);
        body.addObject("type", kind);
        body.addObject("sign", current.sign == null ? "" : current.sign);
        Request request = new Request.Builder()
                .id(requestID)
                .tag(requestID)
                .method("POST")
                .url(AppConstant.NetConfig.IP + UPLOAD_PATH, null)
                .body(1, body)
                .build();
        if (progress != null) {
            progress.onProgress(requestID, 0, file.length(), false);
        }
        RequestManager.getInstance().executeForResponseString(request, null, callBack);
        if (progress != null) {
            progress.onProgress(requestID, file.length(), file.length(), true);
        }
    }
}
