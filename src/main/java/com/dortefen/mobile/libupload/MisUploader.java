/*
 * Fronts the upload library as a process-wide singleton: each upload call checks that the file
 * exists, then hands the work to a new WosUploadHandler kept in uploadHandler. Once that handler
 * starts an upload task, it records the path and task id through addFileInfo. cancel and isRunning
 * look the task up by path there. The completion callbacks drop the record through removeFileInfo.
 * The map is guarded by the instance lock, while uploadHandler is read without the lock in cancel.
 */
package com.dortefen.mobile.libupload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.libupload.listener.OnUploadListener;
import com.dortefen.mobile.libupload.listener.OnUploadProgressListener;
import com.dortefen.wos.WUploadManager;

import java.util.HashMap;
import java.util.Map;

public class MisUploader {
    private static final String TAG = "MisUploader";
    /**
     * Maps a local file path to the task id of the upload it started. A second upload of the same
     * path replaces the earlier entry, so only the latest task id can be reached by path.
     */
    private final HashMap<String, FileInfo> fileInfoMap = new HashMap<>();
    /**
     * Only the most recent handler is kept. cancel reaches pending token requests through it, and
     * since those are tracked in a map shared by all handlers, this one handler can stop any
     * path's pending token.
     */
    private UploadHandler uploadHandler;

    /**
     * The nested holder class loads on the first getInstance call, so the singleton is built
     * lazily and exactly once, with JVM class initialization supplying the thread safety.
     */
    private static class Holder {
        private final static MisUploader INSTANCE = new MisUploader();
    }

    private MisUploader() {
    }

    public static MisUploader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化，建议在Application中初始化
     */
    public static void init(@NonNull Context context, boolean isDebug) {
        // Only forwards to WUploadManager; neither the context nor the debug flag is kept here.
        WUploadManager.get().init(context, isDebug);
    }

    public static void openLog() {
        WUploadManager.setOpenLog(true);
    }

    /**
     * Called from WosUploadHandler once uploadAsync has returned a non-empty task id.
     */
    synchronized void addFileInfo(String path, String taskId) {
        fileInfoMap.put(path, new FileInfo(taskId));
    }

    /**
     * Searches entries by value, so the cost grows with the number of tracked paths. A null or
     * empty task id returns at once and leaves the handler in place.
     */
    synchronized void removeFileInfo(String taskId) {
        if (TextUtils.isEmpty(taskId)) return;
        for (Map.Entry<String, FileInfo> entry : fileInfoMap.entrySet()) {
            FileInfo fileInfo = entry.getValue();
            if (fileInfo == null) continue;
            if (taskId.equals(fileInfo.getTaskId())) {
                String key = entry.getKey();
                // Breaking out right after the removal keeps the loop from going on over a modified
                // HashMap, which would throw ConcurrentModificationException.
                fileInfoMap.remove(key);
                break;
            }
        }
        // A token still pending keeps the latest handler, which cancel needs to stop it.
        if (fileInfoMap.size() == 0 && WosUploadHandler.uploadingTokens.isEmpty()) uploadHandler = null;
    }

    /**
     * Cancels both stages: the handler drops a token request still in flight for the path, and a
     * recorded WUploadManager task is cancelled. The result reflects only the second stage, so a
     * path cancelled while it is still fetching its token returns false.
     */
    public boolean cancel(String path) {
        // Copied to a local so that removeFileInfo setting the field to null on another thread
        // can't turn the null check into a NullPointerException.
        UploadHandler handler = uploadHandler;
        if (handler != null) handler.cancel(path);
        FileInfo info;
        synchronized (this) {
            info = fileInfoMap.get(path);
        }
        // The map entry stays here; only removeFileInfo takes it out.
        if (info != null) return WUploadManager.get().cancelUploader(info.getTaskId());
        return false;
    }


    public void cancelAll() {
        // Cancels only WUploadManager tasks and leaves fileInfoMap, uploadHandler and pending
        // token requests untouched.
        WUploadManager.get().cancelAll();
    }


    /**
     * Returns false for a path with no recorded task, which includes one that is still waiting on
     * its token.
     */
    public boolean isRunning(String path) {
        FileInfo info;
        synchronized (this) {
            info = fileInfoMap.get(path);
        }
        if (info == null) return false;
        return WUploadManager.get().getUploader(info.getTaskId()).isRunning();
    }

    /**
     * 上传图片，当文件不存在，会通过{@link OnUploadListener#onUploadFailed(String, String)}返回
     *
     * @param path        图片地址
     * @param uploadListener  上传回调
     * @param progressListener 进度回调
     */
    public synchronized void upload(String path, OnUploadListener uploadListener, OnUploadProgressListener progressListener) {
        // The handler is replaced only after the check passes, so a call for a missing file leaves
        // the previous handler in place and reports the failure with an empty task id.
        boolean exist = Util.fileExists(path);
        if (!exist) {
            if (uploadListener != null) uploadListener.onUploadFailed("", "The file dost not exist!");
            return;
        }
        uploadHandler = new WosUploadHandler();
        uploadHandler.upload(path, uploadListener, progressListener);
    }

    /**
     * 上传视频文件，当文件不存在，会通过{@link OnUploadListener#onUploadFailed(String, String)}返回
     *
     * @param path        视频地址
     * @param uploadListener  上传回调
     * @param progressListener  进度回调
     */
    public synchronized void uploadVideoFile(String path, OnUploadListener uploadListener, OnUploadProgressListener progressListener) {
        boolean exist = Util.fileExists(path);
        if (!exist) {
            if (uploadListener != null) uploadListener.onUploadFailed("", "The video file dost not exist!");
            return;
        }
        uploadHandler = new WosUploadHandler();
        uploadHandler.uploadVideoFile(path, uploadListener, progressListener);
    }

    /**
     * 上传图片，两个地址的文件都不存在时，会通过{@link OnUploadListener#onUploadFailed(String, String)}返回
     *
     * @param newFilePath 另一个图片地址，仅用于存在性检查
     * @param path        要上传的图片地址
     * @param uploadListener  上传回调
     * @param progressListener 进度回调
     */
    public synchronized void upload(String newFilePath, String path, OnUploadListener uploadListener, OnUploadProgressListener progressListener) {
        // Passes when either path exists, but the handler checks only path. A missing path with an
        // existing newFilePath therefore ends in the handler's own not-found failure.
        boolean exist = Util.fileExists(newFilePath) || Util.fileExists(path);
        if (!exist) {
            if (uploadListener != null) uploadListener.onUploadFailed("", "The file dost not exist!");
            return;
        }
        uploadHandler = new WosUploadHandler();
        uploadHandler.upload(newFilePath, path, uploadListener, progressListener);
    }

    /**
     * 上传视频文件，两个地址的文件都不存在时，会通过{@link OnUploadListener#onUploadFailed(String, String)}返回
     *
     * @param newFilePath 另一个视频地址，仅用于存在性检查
     * @param path        要上传的视频地址
     * @param uploadListener 上传回调
     * @param progressListener 进度回调
     */
    public synchronized void uploadVideoFile(String newFilePath, String path, OnUploadListener uploadListener, OnUploadProgressListener progressListener) {
        // Same existence rule as the two-path upload; the handler then takes the video route.
        boolean exist = Util.fileExists(newFilePath) || Util.fileExists(path);
        if (!exist) {
            if (uploadListener != null) uploadListener.onUploadFailed("", "The video file dost not exist!");
            return;
        }
        uploadHandler = new WosUploadHandler();
        uploadHandler.uploadVideoFile(newFilePath, path, uploadListener, progressListener);
    }
}
