/*
 * Process-wide singleton entry point for downloads built on FileDownloader. The start methods hand
 * off to one WosDownloadHandler, which fetches a token when needed and starts the task. That
 * handler also saves and removes each task's id in this class's URL-keyed map, which is how
 * pause(url) finds the task. setup must run with a Context before any FileDownloader.getImpl()
 * call made here or in the handler.
 */
package com.dortefen.mobile.libdownloader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.liulishuo.filedownloader.FileDownloader;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.libdownloader.request.DownloadRequestCenter;

public class MisDownloader {

    public static final String TYPE_NONE = "0";
    //公开
    public static final String TYPE_PUBLIC = "1";
    //私有
    public static final String TYPE_PRIVATE = "2";

    /**
     * Maps a download URL to its FileDownloader task id. There is one entry per URL, so starting
     * the same URL again replaces the earlier id.
     */
    private final ArrayMap<String, Integer> taskIds = new ArrayMap<>();
    private final WosDownloadHandler handler;

    public static MisDownloader getInstance() {
        return Holder.INSTANCE;
    }

    public static void setup(Context context) {
        FileDownloader.setup(context);
    }

    synchronized void saveTaskId(String url, int id) {
        taskIds.put(url, id);
    }

    synchronized void removeTaskId(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (taskIds.size() == 0) {
            return;
        }

        taskIds.remove(url);
    }

    /**
     * Drops every stored task id along with FileDownloader's saved task data, so a later
     * pause(url) finds nothing.
     */
    public void clear() {
        taskIds.clear();
        FileDownloader.getImpl().clearAllTaskData();
    }

    public void getDownloadToken(String requestId, String tag, @NonNull String fileUrl, IRequestUICallBack cb) {
        DownloadRequestCenter.getInstance().getToken(requestId, tag, fileUrl, cb);
    }

    /**
     * An unknown URL, or one whose task already completed or failed and was removed, is a no-op.
     */
    public void pause(String url) {
        if (taskIds.size() == 0) {
            return;
        }
        Integer id = taskIds.get(url);
        if (id != null) {
            FileDownloader.getImpl().pause(id);
        }
    }

    /**
     * Takes the file-token path: the token is requested by fileId, and the download starts only if
     * that request succeeds.
     */
    public void start(String fileUrl, String filePath, String fileId, OnProgressListener listener) {
        handler.dispatch(fileUrl, filePath,false,false, fileId, listener);
    }

    /**
     * Takes the video-token path. isPublic chooses fileType TYPE_PUBLIC ("1") or TYPE_PRIVATE
     * ("2") for the token request.
     */
    public void startDownloadVideo(String fileUrl, String filePath, String fileId,boolean isPublic, OnProgressListener listener) {
        handler.dispatch(fileUrl, filePath,true,isPublic, fileId, listener);
    }

    /**
     * Skips validation and the token request, so the task runs with no Authorization header.
     */
    public void startImmediately(String fileUrl, String filePath, OnProgressListener listener){
        handler.download(fileUrl, filePath, null,listener);
    }

    private MisDownloader() {
        handler = new WosDownloadHandler();
    }

    /**
     * The holder class is initialized on the first getInstance() call, so the instance is created
     * once and lazily, with thread safety from class initialization.
     */
    private static class Holder {
        private static final MisDownloader INSTANCE = new MisDownloader();
    }

}
