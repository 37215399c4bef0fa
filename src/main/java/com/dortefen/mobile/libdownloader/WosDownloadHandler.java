/*
 * Runs one download request: it validates the inputs, asks the server for an authorization token,
 * then creates and starts a FileDownloader task that sends the token as its Authorization header.
 * dispatch chooses between the file-token and video-token requests. Both success callbacks pass
 * the returned token string to download; both failures log the error and report it to the listener
 * without downloading. download relays the library's task events to the OnProgressListener and
 * keeps MisDownloader's URL-to-id map in step: the id is saved after start and removed on
 * completion or error.
 */
package com.dortefen.mobile.libdownloader;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.libdownloader.request.DownloadRequestCenter;

import java.util.HashMap;

class WosDownloadHandler {

    /**
     * These constants serve as both request ID and tag for the token requests, so every file-token
     * request shares one tag, and every video-token request shares another.
     */
    private static final String DOWNLOAD_TOKEN_TAG = "getDownloadToken";
    private static final String VIDEO_TOKEN_TAG = "getVideoToken";

    private void requestDownloadToken(@NonNull String url, @NonNull String path,
                                      @NonNull String fileId, OnProgressListener listener) {

        // The token is requested by fileId, not by URL. The URL and path are only carried through
        // to the download call.
        DownloadRequestCenter.getInstance().getToken(DOWNLOAD_TOKEN_TAG, DOWNLOAD_TOKEN_TAG, fileId,
                new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String requestID, Object data, HashMap resultMap) {
                        // The success data is the token text that GetToken reported, so the cast
                        // to String holds for results from that request.
                        download(url, path, (String) data, listener);
                    }

                    @Override
                    public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap resultMap) {
                        // Failure is logged and reported to the listener; no download starts.
                        Log4Utils.e("download", "get token fail " + errorMsg);
                        if (listener != null) {
                            listener.error(url, new Exception("get token fail " + errorMsg));
                        }
                    }
                });
    }

    /**
     * 获取视频token
     */
    private void requestVideoToken(@NonNull String url,boolean isPublic, @NonNull String path,
                                   @NonNull String fileId, OnProgressListener listener) {
        //1表示公开，2表示私有
        String type;
        // For example, isPublic=true sends fileType "1" and false sends "2".
        if (isPublic){
            type = MisDownloader.TYPE_PUBLIC;
        } else {
            type = MisDownloader.TYPE_PRIVATE;
        }
        DownloadRequestCenter.getInstance().getVideoFileToken(VIDEO_TOKEN_TAG,VIDEO_TOKEN_TAG,fileId,type,
                new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String requestID, Object data, HashMap resultMap) {
                        download(url, path, (String) data, listener);
                    }

                    @Override
                    public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap resultMap) {
                        Log4Utils.e("download", "get token fail " + errorMsg);
                        if (listener != null) {
                            listener.error(url, new Exception("get token fail " + errorMsg));
                        }
                    }
                });

    }

    /**
     * If the URL, path or fileId is empty, the call only logs and returns, and the listener gets
     * no error callback.
     */
    void dispatch(String url, String path,boolean isVideo,boolean isPublic, String fileId, OnProgressListener listener) {
        if (TextUtils.isEmpty(url)) {
            Log4Utils.e("download", "the url is empty");
            return;
        }

        if (TextUtils.isEmpty(path)) {
            Log4Utils.e("download", "the file path is empty");
            return;
        }

        if (TextUtils.isEmpty(fileId)) {
            Log4Utils.e("download", "the file id is empty");
            return;
        }

        if (isVideo){
            //下载视频
            requestVideoToken(url,isPublic,path, fileId, listener);
        }else {
            //下载文件
            requestDownloadToken(url, path, fileId, listener);
        }
    }

    /**
     * A null token, as passed by startImmediately, means no Authorization header is added.
     */
    public void download(@NonNull String url, @NonNull String path, @Nullable String token, OnProgressListener listener) {
        // Asks the library for up to 300 progress callbacks per download and a speed update at
        // most every 400 ms.
        BaseDownloadTask task =  FileDownloader.getImpl().create(url)
                .setPath(path)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400);

        if (token != null) {
            task.addHeader("Authorization", token);
        }

        // start() returns the task id, which the pause lookup needs. Events the library reports as
        // started, connected and warn are not forwarded.
        int id = task.setListener(new FileDownloadListener() {
            @Override
            protected void started(BaseDownloadTask task) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.pending();
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.progress(soFarBytes, totalBytes);
                }
            }

            // A paused task keeps its id in the map, so pause(url) can still find it.
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.paused();
                }
            }

            // The listener is told of completion before the id is removed. On error, the id is
            // removed first, then the listener is notified.
            @Override
            protected void completed(BaseDownloadTask task) {
                if (listener != null) {
                    listener.completed();
                }
                MisDownloader.getInstance().removeTaskId(url);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                MisDownloader.getInstance().removeTaskId(url);
                if (listener != null) {
                    listener.error(url, e);
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                if (listener != null) {
                    listener.retry();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();

        MisDownloader.getInstance().saveTaskId(url, id);
    }
}
