package com.dortefen.wos;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside object-storage (WOS) SDK's upload manager: each upload runs on a worker
 * thread, sends the file's bytes with a PUT to "&lt;api host&gt;/wos/upload" (app id, bucket and file
 * name as query values, the upload token as the Authorization header), reports progress as bytes
 * sent, and hands back the access URL the storage server answers. Callbacks arrive on the main
 * thread. A cancelled upload ends in a failure whose error {@link #isCancelStatusError} knows.
 */
public class WUploadManager {

    private static final String TAG = "WUploadManager";
    private static final WUploadManager INSTANCE = new WUploadManager();
    private static boolean openLog;

    private final Map<String, Uploader> uploaders = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "wos-upload");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnUploadListener {
        void onUploadSuccess(String taskId, WosUrl wosUrl);

        void onUploadFailed(String taskId, WError error);
    }

    public interface OnUploadProgressListener {
        void onUploadProgress(String taskId, long progress, long max);
    }

    /**
     * Where an uploaded file can be fetched.
     */
    public static class WosUrl {
        private final String accessUrl;

        WosUrl(String accessUrl) {
            this.accessUrl = accessUrl;
        }

        public String getAccessUrl() {
            return accessUrl;
        }
    }

    public static WUploadManager get() {
        return INSTANCE;
    }

    public static void setOpenLog(boolean open) {
        openLog = open;
    }

    /**
     * The stand-in keeps no state of the context; a debug build logs.
     */
    public void init(Context context, boolean isDebug) {
        openLog = openLog || isDebug;
    }

    /**
     * Starts the upload and returns its task id, or null when the file info is not valid.
     */
    public String uploadAsync(WFilePathInfo info, OnUploadListener listener, OnUploadProgressListener progressListener) {
        if (info == null || !info.checkValid()) {
            return null;
        }
        Uploader uploader = new Uploader(UUID.randomUUID().toString(), info, listener, progressListener);
        uploaders.put(uploader.taskId, uploader);
        executor.execute(uploader);
        return uploader.taskId;
    }

    public Uploader getUploader(String taskId) {
        return taskId == null ? null : uploaders.get(taskId);
    }

    /**
     * Returns false when no running upload has that id.
     */
    public boolean cancelUploader(String taskId) {
        Uploader uploader = getUploader(taskId);
        if (uploader == null || !uploader.isRunning()) {
            return false;
        }
        uploader.cancelled = true;
        return true;
    }

    public void cancelAll() {
        for (Uploader uploader : uploaders.values()) {
            uploader.cancelled = true;
        }
    }

    public boolean isCancelStatusError(WError error) {
        return error != null && error.getCode() == WError.CANCELLED;
    }

    private static void log(String msg) {
        if (openLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * One upload task.
     */
    public final class Uploader implements Runnable {
        private final String taskId;
        private final WFilePathInfo info;
        private final OnUploadListener listener;
        private final OnUploadProgressListener progressListener;
        private volatile boolean running = true;
        private volatile boolean cancelled;

        Uploader(String taskId, WFilePathInfo info, OnUploadListener listener, OnUploadProgressListener progressListener) {
            this.taskId = taskId;
            this.info = info;
            this.listener = listener;
            this.progressListener = progressListener;
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            HttpURLConnection con = null;
            try {
                String url = Uri.parse(info.getApiHost() + "/wos/upload").buildUpon()
                        .appendQueryParameter("appId", info.getAppId())
                        .appendQueryParameter("bucket", info.getBucket())
                        .appendQueryParameter("fileName", info.getFileName()).build().toString();
                long total = info.getFileSize();
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod("PUT");
                con.setDoOutput(true);
                con.setConnectTimeout(5000);
                con.setReadTimeout(10_000);
                con.setRequestProperty("Authorization", info.getToken());
                con.setRequestProperty("Content-Type", "application/octet-stream");
                con.setFixedLengthStreamingMode(total);
                long sent = 0;
                try (InputStream in = new FileInputStream(info.getFilePath()); OutputStream out = con.getOutputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (cancelled) {
                            finish(null, new WError(WError.CANCELLED, "cancelled"));
                            return;
                        }
                        out.write(buf, 0, n);
                        sent += n;
                        final long progress = sent;
                        if (progressListener != null) {
                            mainHandler.post(() -> progressListener.onUploadProgress(taskId, progress, total));
                        }
                    }
                }
                int status = con.getResponseCode();
                InputStream body = status < 400 ? con.getInputStream() : con.getErrorStream();
                JsonObject answer = JsonParser.parseString(read(body)).getAsJsonObject();
                if (status == 200 && "1".equals(answer.get("code").getAsString())) {
                    String accessUrl = answer.getAsJsonObject("data").get("accessUrl").getAsString();
                    log("uploaded " + info.getFileName() + " to " + accessUrl);
                    finish(new WosUrl(accessUrl), null);
                } else {
                    finish(null, new WError(WError.FAILED, answer.has("msg") ? answer.get("msg").getAsString() : "HTTP " + status));
                }
            } catch (Exception e) {
                log("upload failed " + e);
                finish(null, new WError(WError.FAILED, String.valueOf(e.getMessage())));
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        private void finish(WosUrl url, WError error) {
            running = false;
            if (listener == null) {
                return;
            }
            mainHandler.post(() -> {
                if (url != null) {
                    listener.onUploadSuccess(taskId, url);
                } else {
                    listener.onUploadFailed(taskId, error);
                }
            });
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "{}";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
