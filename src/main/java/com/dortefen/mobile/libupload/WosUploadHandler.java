/*
 * Runs one upload in two stages: requestToken asks UploadRequestCenter for a token under a fresh
 * UUID file name, and on success startUpload wraps the path, token and name in a WFilePathInfo and
 * passes it to WUploadManager.uploadAsync, with this object as both listeners. Pending token
 * requests are tracked in the static uploadingTokens map, shared by every handler, and cancel
 * removes an entry so startUpload skips the upload. After uploadAsync returns a task id,
 * MisUploader records the path. The completion callbacks forward to the caller's listener and then
 * clear that record. Each upload call overwrites the listener pair on the instance.
 */
package com.dortefen.mobile.libupload;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.net.RequestManager;
import com.dortefen.mobile.libupload.listener.OnUploadListener;
import com.dortefen.mobile.libupload.listener.OnUploadProgressListener;
import com.dortefen.mobile.libupload.request.UploadRequestCenter;
import com.dortefen.mobile.libupload.video.WVideoFilePathInfo;
import com.dortefen.wos.WError;
import com.dortefen.wos.WFilePathInfo;
import com.dortefen.wos.WUploadManager;

import java.io.File;
import java.util.HashMap;

class WosUploadHandler implements UploadHandler, WUploadManager.OnUploadListener, WUploadManager.OnUploadProgressListener {

    private static final String TAG = "WosUploadHandler";
    private static final String TOKEN_METHOD_NAME = "getUploadToken";
    /**
     * Maps the path given to requestToken to its request tag. The two-path methods use the
     * absolute path and the single-path methods use the path as given. An entry lasts from the
     * token request until its callback or a cancel, and MisUploader keeps its handler while any
     * entry remains.
     */
    static ArrayMap<String, String> uploadingTokens = new ArrayMap<>();
    private OnUploadListener uploadListener;
    private OnUploadProgressListener progressListener;
    /**
     * Set only by the two-path methods; cancel falls back to it when filePath is not a key.
     */
    private File file;

    static String getTag() {
        return TAG;
    }

    @Override
    public void cancel(String filePath) {
        // Tries the given path first and then this handler's own file, so a relative path passed
        // to a two-path upload still matches its absolute key.
        if (uploadingTokens.containsKey(filePath)) {
            RequestManager.getInstance().cancel(uploadingTokens.get(filePath));
            // Removing the key makes startUpload skip the upload even if a token response still
            // arrives.
            uploadingTokens.remove(filePath);
            return;
        }
        File currentFile = file;
        if (currentFile != null && uploadingTokens.containsKey(currentFile.getAbsolutePath())) {
            RequestManager.getInstance().cancel(uploadingTokens.get(currentFile.getAbsolutePath()));
            uploadingTokens.remove(currentFile.getAbsolutePath());
        }
    }

    @Override
    public void onUploadFailed(String taskId, WError error) {
        // Three outcomes: a cancellation is only logged, an error that reports success is
        // forwarded as a success with an empty URL, and anything else goes out as a failure with
        // the error's message.
        if (WUploadManager.get().isCancelStatusError(error)) {
            Log4Utils.d(TAG, "上传失败：" + taskId + "，主动撤销");
        } else if (error != null && error.isSuccess()) {
            if (uploadListener != null) {
                uploadListener.onUploadSuccess(taskId, "");
            }
            Log4Utils.d(TAG, "上传成功：" + taskId);
        } else {
            if (uploadListener != null) {
                uploadListener.onUploadFailed(taskId, error.getErrorMsg());
            }
            Log4Utils.d(TAG, "上传失败：" + taskId);
        }
        // Runs after the listener call in every branch, so MisUploader's record of the path lasts
        // until the callback has finished.
        MisUploader.getInstance().removeFileInfo(taskId);
    }

    @Override
    public void onUploadProgress(String taskId, long progress, long max) {
        if (progressListener != null) {
            // Progress values are passed through unchanged, with the task id from WUploadManager.
            progressListener.onUploadProgress(taskId, progress, max);
        }
    }

    @Override
    public void onUploadSuccess(String taskId, WUploadManager.WosUrl wosUrl) {
        if (uploadListener != null) {
            uploadListener.onUploadSuccess(taskId, wosUrl.getAccessUrl());
        }
        Log4Utils.d(TAG, "上传成功：" + taskId);
        // Clears the record as on failure; once no records and no pending tokens remain,
        // MisUploader drops its handler.
        MisUploader.getInstance().removeFileInfo(taskId);
    }

    private void setFile(String filePath) {
        file = new File(filePath);
    }

    private void requestToken(String absolutePath, String fileName, boolean isVideo, String sourceFrom, OnUploadListener uploadListener) {
        // An empty name is reported with a null task id before anything goes into uploadingTokens.
        if (TextUtils.isEmpty(fileName)) {
            Log4Utils.e("upload", "get file id error");
            if (uploadListener != null) {
                uploadListener.onUploadFailed(null, "get fileId is empty");
            }
            return;
        }
        // The tag names the request and is also what cancel passes to RequestManager. Example:
        // name abc gives tag getUploadTokenabc, so a UUID name gives each request its own tag.
        String tag = "getUploadToken" + fileName;
        // Stored before the request starts, so a cancel issued while the request is in flight
        // finds the tag.
        uploadingTokens.put(absolutePath, tag);
        UploadRequestCenter.getInstance().getToken(tag, TOKEN_METHOD_NAME, fileName, sourceFrom, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestTag, Object resp, HashMap info) {
                // Must run before the removal below, because startUpload treats a missing entry as
                // a cancel; swapping the two lines would skip every upload. resp is cast to
                // String.
                startUpload(absolutePath, fileName, isVideo, (String) resp);
                uploadingTokens.remove(absolutePath);
                Log4Utils.e(TAG, "获取token成功：" + fileName);
            }

            @Override
            public void onUIThreadFail(String requestTag, String errno, String error, HashMap info) {
                Log4Utils.e(TAG, "获取token失败： " + error + " fileId:" + fileName);
                // The failure reaches the listener passed to requestToken, with a null task id.
                uploadingTokens.remove(absolutePath);
                if (uploadListener != null) {
                    uploadListener.onUploadFailed(null, "get token is fail");
                }
            }
        });
    }

    /**
     * Reports a failure when the token is null, and does nothing when the path has left
     * uploadingTokens, meaning it was cancelled. The file size is passed as 0.
     */
    private void startUpload(String filePath, String fileName, boolean isFileVideoType, String token) {
        if (token == null) {
            if (this.uploadListener != null) {
                this.uploadListener.onUploadFailed(null, "get token is empty");
            }
            return;
        }
        if (!uploadingTokens.containsKey(filePath)) {
            return;
        }
        WFilePathInfo filePathInfo;
        // Video uploads use WVideoFilePathInfo; all others use WMisFilePathInfo with the general
        // host, app id and bucket.
        if (isFileVideoType) {
            filePathInfo = new WVideoFilePathInfo(filePath, token, fileName, 0);
        } else {
            filePathInfo = new WMisFilePathInfo(filePath, token, fileName, 0);
        }

        // A failed check is reported with a null task id, and no task is created.
        if (!filePathInfo.checkValid()) {
            Log4Utils.e(TAG, "WFilePathInfo信息有必选参数为空");
            if (this.uploadListener != null) {
                this.uploadListener.onUploadFailed(null, "upload file info is invalid");
            }
            return;
        }
        // This object serves as both the completion and the progress listener, so WUploadManager
        // calls back into onUploadSuccess, onUploadFailed and onUploadProgress here.
        String taskId = WUploadManager.get().uploadAsync(filePathInfo, WosUploadHandler.this,
                WosUploadHandler.this);
        if (TextUtils.isEmpty(taskId)) {
            Log4Utils.e(TAG, "upload fail,the upload is invalid");
            if (this.uploadListener != null) {
                this.uploadListener.onUploadFailed(null, "upload task id is empty");
            }
            return;
        }
        // pending hands the caller the task id, and addFileInfo makes the task reachable by path
        // for MisUploader.cancel and isRunning.
        if (this.uploadListener != null) {
            this.uploadListener.pending(taskId);
        }
        MisUploader.getInstance().addFileInfo(filePath, taskId);
        Log4Utils.d(TAG, "ready upload "+filePath);
    }

    @Override
    public void upload(@NonNull String newFilePath, String filePath, OnUploadListener uploadListener, OnUploadProgressListener progressListener) {
        // newFilePath is not used. The file is located by filePath, and its absolute path keys the
        // token so cancel can also match it through file.
        this.uploadListener = uploadListener;
        this.progressListener = progressListener;
        setFile(filePath);
        if (FileUtils.isFileExists(file)) {
            // sourceFrom is "0" for images and "1" for video; the name sent is a new UUID, not the
            // local file name.
            requestToken(file.getAbsolutePath(), Util.randomUuid(), false, "0", uploadListener);
        } else if (uploadListener != null) {
            uploadListener.onUploadFailed("", "文件不存在");
        }
    }

    @Override
    public void uploadVideoFile(@NonNull String newFilePath, String filePath, OnUploadListener uploadListener, OnUploadProgressListener progressListener) {
        this.uploadListener = uploadListener;
        this.progressListener = progressListener;
        setFile(filePath);
        if (FileUtils.isFileExists(file)) {
            // Same as the two-path image upload except that the video flag is true and sourceFrom
            // is "1".
            requestToken(file.getAbsolutePath(), Util.randomUuid(), true, "1", uploadListener);
        } else if (uploadListener != null) {
            uploadListener.onUploadFailed("", "文件不存在");
        }
    }

    @Override
    public void upload(@NonNull String filePath, OnUploadListener uploadListener, OnUploadProgressListener progressListener) {
        // Unlike the two-path form, this leaves file unset and keys the token by filePath exactly
        // as given.
        this.uploadListener = uploadListener;
        this.progressListener = progressListener;
        if (FileUtils.isFileExists(filePath)) {
            requestToken(filePath, Util.randomUuid(), false, "0", uploadListener);
        } else if (uploadListener != null) {
            uploadListener.onUploadFailed("", "文件不存在");
        }
    }

    @Override
    public void uploadVideoFile(@NonNull String filePath, OnUploadListener uploadListener, OnUploadProgressListener progressListener) {
        this.uploadListener = uploadListener;
        this.progressListener = progressListener;
        if (FileUtils.isFileExists(filePath)) {
            // Video counterpart of the single-path upload, with the video flag true and sourceFrom
            // "1".
            requestToken(filePath, Util.randomUuid(), true, "1", uploadListener);
        } else if (uploadListener != null) {
            uploadListener.onUploadFailed("", "文件不存在");
        }
    }
}
