/*
 * Downloads one file over HTTP into the download directory under the model's name. It writes to a
 * ".mis" file first and renames it once the stream ends. Progress goes to the model's progress
 * callback and the outcome to its request callback, while FileRunnableHelper keeps the model
 * stored after a failure and removes it on success, pause or cancel. Cancel and pause set a flag
 * checked between reads; cancel also disconnects, and the catch treats the resulting error as a
 * quiet stop rather than a failure.
 */
package com.dortefen.mobile.base.app.file;

import com.dortefen.mobile.base.app.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 通过http下载文件
 */

public class FileDownloadRunnable extends FileRunnable {


    /**
     * Volatile because cancel and onPause write it from other threads while the read loop checks
     * it.
     */
    private volatile boolean isCancelled = false;

    /**
     * Kept as a field so cancel can disconnect it from another thread.
     */
    private HttpURLConnection mConnection;

    public FileDownloadRunnable(String tag, FileModel model) throws Exception {
        super(tag, model);
        // This id is sent with every progress, success and failure callback.
        mRequestID = "download.file";
    }

    /**
     * 只做下载
     *
     * @param strUrl
     * @return 出错信息，成功或取消时为null
     */
    private String downLoadFile(String strUrl) {

        mConnection = null;
        InputStream input = null;
        OutputStream output = null;
        // 这里后缀需要添加.mis，如果下载完毕以后，再给去掉
        String path = "";// 文件路径
        String Error = null;
        try {
            URL url = new URL(strUrl);

            mConnection = (HttpURLConnection) url.openConnection();

            mConnection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (mConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // For example a 404 gives "Server returned HTTP 404 Not Found"; run discards the
                // returned text.
                Error = "Server returned HTTP " + mConnection.getResponseCode()
                        + " "
                        + mConnection.getResponseMessage();

                // Returns before any file is created; onFail reports the error. The
                // finally block still disconnects.
                onFail(mRequestID, "", "下载失败", null);
                return Error;

            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = mConnection.getContentLength();

            // download the file
            input = mConnection.getInputStream();
            path = AppConstant.FileConstant.downloadFilePath + mModel.getName();
            // The canonical path check rejects names such as "../x" that resolve outside the
            // download directory; the exception goes to the catch and is reported as a failure.
            if (!isInsideDir(AppConstant.FileConstant.downloadFilePath, new File(path))) {
                throw new IOException("Invalid file name: " + mModel.getName());
            }


            // 下载过程中，是以.mis结尾的文件
            File file = new File(path + ".mis");
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing ".mis" file, so each attempt writes from byte
            // zero.
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled) {
                    // Checked after each block of up to 4096 bytes; the method returns with no
                    // callback, and finally still closes the streams and disconnects.
                    input.close();


                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) { // only if total length is known
                    // A 10000-byte file read in 4096-byte blocks reports 4096, 8192 and 10000, and
                    // only the last call passes true.
                    onProgress(mRequestID, total, fileLength, total == fileLength);
                }
                output.write(data, 0, count);
            }
            output.flush();

            // onSuccess runs after the rename, so during the callback the data is under its final
            // name.
            if (file.exists()) {
                File file2 = new File(path);
                // A failed rename throws, so the catch reports failure and the data stays under
                // the ".mis" name.
                if (!file.renameTo(file2)) {
                    throw new IOException("Rename failed: " + path);
                }
            }
            onSuccess(mRequestID, null, null);

        } catch (Exception e) {
            // A disconnect from cancel makes the read throw; with the flag set, this returns
            // without calling onFail.
            if (isCancelled) {
                return null;
            }
            onFail(mRequestID, "", "下载失败", null);
            e.printStackTrace();
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (mConnection != null) {
                mConnection.disconnect();
            }

        }

        return null;

    }

    private static boolean isInsideDir(String dirPath, File file) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        // The trailing separator keeps "/dl" from matching "/dl2/x", and makes the directory
        // itself (an empty name) fail the check.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public boolean cancel() {

        try {
            isCancelled = true;
            if (mConnection != null) {
                mConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After setting the flag and disconnecting, the result comes from FileRunnable's cancel.
        return super.cancel();
    }

    @Override
    public void onCancelled() {
        setState(FileTaskState.Cancel);
        // Reached from FileAsyncTask.onCancelled; the stored model is dropped.
        FileRunnableHelper.getInstance().remove(mModel);

    }

    public void onFail(String requestID, String code, String msg, HashMap map) {
        // Without a request callback, this returns before setting Error or storing the model.
        if (mModel == null || mModel.getRequestCallBack() == null) {
            return;
        }
        setState(FileTaskState.Error);
        // The model stays in the database after a failure, while success, pause and cancel remove
        // it.
        FileRunnableHelper.getInstance().putInDB(mModel);
        mModel.getRequestCallBack().onFail(requestID, code, msg, map);
    }

    @Override
    public void onPause() {
        setState(FileTaskState.Pause);
        FileRunnableHelper.getInstance().remove(mModel);
        // The flag stops the read loop at the next block without any failure callback.
        isCancelled = true;

    }

    public void onProgress(String requestID, long complete, long total, boolean isFinsh) {
        if (mModel == null || mModel.getProgressCallBack() == null) {
            return;
        }
        mModel.getProgressCallBack().onProgress(requestID, complete, total, isFinsh);

    }

    public void onSuccess(String requestID, Object result, HashMap extraMap) {
        if (mModel == null || mModel.getRequestCallBack() == null) {
            return;
        }
        setState(FileTaskState.Success);
        // The model is removed before the callback runs, and the file already has its final name.
        FileRunnableHelper.getInstance().remove(mModel);
        mModel.getRequestCallBack().onSuccess(requestID, result, extraMap);
    }

    @Override
    public void run() {
        setState(FileTaskState.Running);
        // The returned error text is discarded; results reach callers only through the model's
        // callbacks.
        downLoadFile(mModel.getUrl());


    }

}
