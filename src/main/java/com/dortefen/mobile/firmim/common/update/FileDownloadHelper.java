/*
 * Wraps the FileDownloader library around one download at a time, reached through a holder-based
 * singleton. start records the URL, target path and listener, then creates and starts a task and
 * keeps its id. restart, pause, getStatus and toggleDownload all act on that stored id, with 0
 * meaning no task has started. Library callbacks are forwarded to the OnProgressListener, and
 * errors are reported as paused so the caller can resume through restart.
 */
package com.dortefen.mobile.firmim.common.update;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.dortefen.mobile.imlib.event.MyEventBus;

public class FileDownloadHelper {
    private OnProgressListener progressListener;
    private String downloadUrl;
    private String savePath;
    /**
     * Id of the most recent task; stays 0 until start runs and is not cleared by remove.
     */
    private int taskId;

    public static FileDownloadHelper getInstance() {
        return Holder.instance;
    }

    /**
     * The holder class defers creating the instance until getInstance is first called, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final FileDownloadHelper instance = new FileDownloadHelper();
    }

    public void clear() {
        FileDownloader.getImpl().clearAllTaskData();
    }

    public int getStatus() {
        if (taskId == 0) {
            return 0;
        }
        return FileDownloader.getImpl().getStatus(taskId, savePath);
    }

    public void pause() {
        FileDownloader.getImpl().pause(taskId);
    }


    /**
     * Leaves taskId set, so getStatus and toggleDownload still see the task, but restart stops at
     * its null checks until start is called again.
     */
    public void remove() {
        downloadUrl = null;
        savePath = null;
        progressListener = null;
    }


    public void restart() {
        if (taskId == 0) {
            return;
        }
        if (downloadUrl == null
                || savePath == null) {
            return;
        }
        if (progressListener == null) {
            return;
        }

        // Only a paused or failed task is started again, and it is restarted by creating a fresh
        // task from the stored URL, path and listener; a running or finished task is left alone.
        int status = FileDownloader.getImpl().getStatus(taskId, null);
        // -2: 已暂停, -1: 出错
        if (status == FileDownloadStatus.paused || status == FileDownloadStatus.error) {
            start(downloadUrl, savePath, progressListener);
        }
    }

    public void start(String downloadUrl,
                      String savePath,
                      OnProgressListener listener) {
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        progressListener = listener;

        // Each call creates a new task and replaces taskId; progress callbacks are capped at 300,
        // and speed is recomputed at most every 400 ms.
        taskId = FileDownloader.getImpl()
                .create(downloadUrl)
                .setPath(savePath)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Callbacks use the listener passed to this call rather than the field, so
                        // remove does not silence a task that is already running.
                        if (listener != null) {
                            listener.completed();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (listener != null) {
                            listener.paused();
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable ex) {
                        // Errors are reported through paused(), matching restart, which treats an
                        // error like a pause.
                        if (listener != null) {
                            listener.paused();
                        }
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (listener != null) {
                            listener.pending();
                        }

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Float division keeps the fraction before scaling, e.g. 512 of 2048 bytes
                        // gives 25, where integer division would stay at 0 until the end.
                        int progress = (int) ((float) soFarBytes / totalBytes * 100);
                        if (listener != null) {
                            listener.progress(progress, soFarBytes, totalBytes);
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
    }

    /**
     * 切换下载和暂停的状态
     *
     * @return 0 未开始下载过或无需操作
     * -2 暂停下载
     * 1 重新开始下载
     */
    public int toggleDownload() {
        if (taskId == 0) {
            return 0;
        }
        // Only these two states toggle; a pending, completed or failed task returns 0 and nothing
        // is done.
        int status = FileDownloader.getImpl().getStatus(taskId, savePath);
        // -2: 已暂停, 3: 下载中
        if (status == FileDownloadStatus.paused) {
            restart();
            return 1;
        } else if (status == FileDownloadStatus.progress) {
            pause();
            MyEventBus.getInstance().post(UpdateManager.EVENT_DOWNLOAD_PAUSED);
            return -2;
        }
        return 0;
    }
}
