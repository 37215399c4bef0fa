/*
 * Transcodes a video file to a smaller export size on one background thread, and fans a single
 * job's progress and result out to every listener registered for the same source path.
 * startCompress records listeners in listenerMap and, for a path's first listener, submits a task
 * that runs compressVideo and then waits on the class monitor until a success or a non-1003 error
 * clears the path and calls notifyAll. compressVideo creates an Editor for the path, derives an
 * ExportConfig from the source metadata in buildExportConfig, and starts the export, whose
 * callbacks feed the forwarding listener. cancelCompress detaches one listener and, once none
 * remain, cancels the future and stops and releases the Editor.
 */
package com.dortefen.mobile.imkit.chat.record.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.zenvelor.editor.Editor;
import com.zenvelor.editor.ExportConfig;
import com.zenvelor.editor.IEditorListener;
import com.zenvelor.timeline.ResourceManager;
import com.dortefen.mobile.imlib.file.WChatUiUtil;
import com.dortefen.wchat.lib.IMediaService.VideoCompressListener;
import com.dortefen.wchat.lib.IMediaService.VideoCompressProxy;
import com.dortefen.wchat.lib.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Three maps keyed by source file path hold the per-path Editor, listener list and pending Future.
 */
public class VideoTransCodingCompressUtil implements VideoCompressProxy {
    final String logTag = VideoTransCodingCompressUtil.class.getSimpleName();
    private long startTime;
    /**
     * Editor per path being exported; while an entry exists compressVideo does nothing for that
     * path, and success or forwarded error removes it.
     */
    private final ConcurrentHashMap<String, Editor> editors = new ConcurrentHashMap<String, Editor>();
    /**
     * Listeners waiting on each path; a plain HashMap, so every access is inside synchronized
     * (listenerMap). A key being present means a job for that path is queued or running.
     */
    private final HashMap<String, List<VideoCompressListener>> listenerMap = new HashMap<String, List<VideoCompressListener>>();
    /**
     * Future of the queued or running task per path, read by cancelCompress to interrupt it and
     * exposed through getCompressingMap.
     */
    private final ConcurrentHashMap<String, Future<?>> futures = new ConcurrentHashMap<String, Future<?>>();
    /**
     * At most one worker thread with an unbounded queue, so jobs run one after another in submit
     * order; with core size 0 the idle thread exits after 5 seconds.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0, 1,
            5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private Context context;

    public VideoTransCodingCompressUtil(Context context) {
        this.context = context;
    }

    /**
     * No-op base for the editor callbacks, so the anonymous subclass in compressVideo overrides
     * only error, export-stopped, progress and cancel.
     */
    class ExportListener implements IEditorListener {
        @Override
        public void onPlayStarted() {

        }

        @Override
        public void onPlaying(long l) {

        }

        @Override
        public void onPlayPaused() {

        }

        @Override
        public void onPlayResumed() {

        }

        @Override
        public void onPlayStopped() {

        }

        @Override
        public void onPlayFinished() {

        }

        @Override
        public void onError(final int i, final String s) {
        }

        @Override
        public void onPlayPrepared() {

        }

        @Override
        public void onAudioTrackStarted() {

        }

        @Override
        public void onExportStarted() {

        }

        @Override
        public void onExportStopped(final JSONObject json) {
        }

        @Override
        public void onExporting(final int i) {
        }

        @Override
        public void onJsonParsed(JSONObject jsonObject) {
        }

        @Override
        public void onExportCanceled() {
        }
    }

    /**
     * Reads width, height, duration and rotation from the source and picks the output: clips up to
     * 60 seconds get width 544 and bit rate 1200000, longer ones width 368 and 700000, with height
     * scaled to the source aspect ratio and rounded up to a multiple of 16.
     */
    private ExportConfig buildExportConfig(String path) {
        int bitRate = 1200000;
        int width = 544;
        int height = width;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            // If the source cannot be opened, the retriever is released before the exception
            // propagates; compressVideo catches it and reports 1001.
            retr.setDataSource(path);
        } catch (RuntimeException e) {
            try {
                retr.release();
            } catch (Exception releaseError) {
                Logger.d(logTag, releaseError.toString());
            }
            throw e;
        }
        int origLongBit = StringUtil.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int origShortBit = StringUtil.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // Duration metadata is in milliseconds, so the integer division gives whole seconds: 60900
        // ms becomes 60 and still counts as a short clip.
        int videoLength = StringUtil.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

        String rotationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            retr.release();
        } catch (Exception e) {
            Logger.d(logTag, e.toString());
        }
        int rotation = StringUtil.parseInt(rotationStr);
        // A 90 or 270 degree rotation means the frame is shown turned on its side, so width and
        // height swap before the ratio is taken: 1920x1080 rotated 90 becomes 1080 wide and 1920
        // high.
        if (rotation == 90 || rotation == 270) {
            int temp = origShortBit;
            origShortBit = origLongBit;
            origLongBit = temp;
        }
        Logger.d(logTag, "原始width:" + origLongBit + "原始height:" + origShortBit);
        // Ratio of height to width; 1280x720 gives 0.5625 and a portrait 1080x1920 gives about
        // 1.78, so portrait output is taller than it is wide.
        float scale = 1.0F * origShortBit / origLongBit;
        if (videoLength <= 60) {
            bitRate = 1200000;
            width = 544;
            // Adding 15 before the integer division rounds up to a multiple of 16: for 1280x720,
            // 544 * 0.5625 = 306 and (306 + 15) / 16 * 16 = 320.
            height = ((int) (width * scale) + 15) / 16 * 16;
        } else {
            bitRate = 700000;
            width = 368;
            // Same rounding for long clips: 1280x720 gives 368 * 0.5625 = 207, rounded up to 208.
            height = ((int) (width * scale) + 15) / 16 * 16;
        }
        Logger.d(logTag, "压缩后width:" + width + " height：" + height);
        // The output goes to the video directory WChatUiUtil returns for this context.
        return new ExportConfig.Builder()
                .setWidth(width)
                .setHeight(height)
                .setBitRate(bitRate)
                .setEncoderFormat(1)
                .setVideoSavePath(WChatUiUtil.getSaveVideoFileDirectory(context))
                .build();
    }

    /**
     * Starts one export for path unless an Editor for it already exists, in which case the
     * listener is not called at all. Export stopped maps to onSuccess with the saved path, or
     * onError(1001) if that path is empty; progress maps to onProcess; editor errors pass their
     * own code; cancel and any exception during setup give onError(1001).
     */
    private void compressVideo(final String path, final VideoCompressListener listener) {
        try {
            if (!editors.containsKey(path)) {
                File file = new File(path);
                Logger.d(logTag, "file = " + path + "转码前大小=====" + file.length());
                startTime = System.currentTimeMillis();
                // Every job registers its source under the same fixed id; jobs run one at a time
                // on the single worker thread.
                ResourceManager.getInstance().registerVideo("#1", path);
                Editor editor = new Editor(context, null, null, new ExportListener() {

                    @Override
                    public void onError(int i, String s) {
                        Logger.d(logTag, "onError i " + i + "   " + s);
                        if (listener != null) {
                            listener.onError(i);
                        }
                    }

                    @Override
                    public void onExportStopped(JSONObject json) {
                        // optString yields an empty string when videoSavePath is missing, which is
                        // then reported as error 1001 rather than success.
                        String savePath = json.optString("videoSavePath");
                        Logger.d(logTag, "file =" + savePath + "  转码后大小" + new File(savePath).length());
                        if (listener != null) {
                            if (!TextUtils.isEmpty(savePath)) {
                                listener.onSuccess(savePath);
                            } else {
                                listener.onError(1001);
                            }
                        }
                    }

                    @Override
                    public void onExporting(final int i) {
                        if (listener != null) {
                            listener.onProcess(i);
                        }
                    }

                    @Override
                    public void onExportCanceled() {
                        Logger.d(logTag, "   ==== onExportCanceled ==== ");
                        super.onExportCanceled();
                        if (listener != null) {
                            listener.onError(1001);
                        }
                    }
                });
                // Stored before the config is built and the export starts, so cancelCompress can
                // reach and stop the Editor as soon as it exists.
                editors.put(path, editor);
                ExportConfig config = buildExportConfig(path);
                editor.compress(path, config);
            }
        } catch (Exception e) {
            Logger.d(logTag, e.toString());
            if (listener != null) {
                listener.onError(1001);
            }
        }
    }

    /**
     * Detaches one listener; the job itself is cancelled only when the last listener for the path
     * leaves. Cancelling the future interrupts the worker if the task is running, or keeps it from
     * running if still queued, and stopping the Editor ends the export. Unknown paths or listeners
     * are ignored.
     */
    @Override
    public void cancelCompress(String filePath, VideoCompressListener listener) {
        synchronized (listenerMap) {
            List<VideoCompressListener> list = listenerMap.get(filePath);
            if (null != list) {
                // ArrayList.remove drops only the first equal entry, so a listener added twice
                // needs two calls.
                list.remove(listener);
                if (list.isEmpty()) {
                    listenerMap.remove(filePath);
                    Future<?> future = futures.remove(filePath);
                    if (null != future) {
                        future.cancel(true);
                    }
                    Editor editor = editors.remove(filePath);
                    if (null != editor) {
                        editor.stop();
                        editor.release();
                    }
                }
            }
        }
    }

    /**
     * Returns the live map itself, not a copy, so changes a caller makes affect what
     * cancelCompress finds.
     */
    public ConcurrentHashMap<String, Future<?>> getCompressingMap() {
        return futures;
    }

    @Override
    public void startCompress(final String filePath, final VideoCompressListener listener) {
        synchronized (listenerMap) {
            if (!listenerMap.containsKey(filePath)) {
                List<VideoCompressListener> list = new ArrayList<VideoCompressListener>();
                list.add(listener);
                listenerMap.put(filePath, list);
                Future<?> future = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The task holds the class monitor because it waits on that monitor after
                        // starting the export; wait releases it, and the callbacks' notifyAll
                        // under the same monitor wakes it.
                        synchronized (VideoTransCodingCompressUtil.class) {
                            compressVideo(filePath, new VideoCompressListener() {
                                @Override
                                public void onSuccess(String path) {
                                    Logger.d(logTag, "onSuccess:" + path);
                                    // Clearing the editor entry lets a later job for the same path
                                    // export again; removing the path from listenerMap after the
                                    // fan-out marks the job finished for startCompress and for the
                                    // check below.
                                    editors.remove(filePath);
                                    futures.remove(filePath);
                                    synchronized (listenerMap) {
                                        List<VideoCompressListener> list = listenerMap.get(filePath);
                                        if (null != list) {
                                            // Listeners are called on whatever thread delivers the
                                            // editor callback, while listenerMap is locked.
                                            for (VideoCompressListener listener : list) {
                                                listener.onSuccess(path);
                                            }
                                        }
                                        listenerMap.remove(filePath);
                                    }
                                    // Wakes the worker waiting below so its task ends and the
                                    // executor can take the next queued job.
                                    synchronized (VideoTransCodingCompressUtil.class) {
                                        VideoTransCodingCompressUtil.class.notifyAll();
                                    }
                                }

                                @Override
                                public void onError(int error) {
                                    // Code 1003 is neither forwarded nor ends the job: listeners
                                    // stay registered and the worker is not woken.
                                    if (error != 1003) {
                                        Logger.d(logTag, "onError:" + error);
                                        editors.remove(filePath);
                                        futures.remove(filePath);
                                        synchronized (listenerMap) {
                                            List<VideoCompressListener> list = listenerMap.get(filePath);
                                            if (null != list) {
                                                for (VideoCompressListener listener : list) {
                                                    listener.onError(error);
                                                }
                                            }
                                            listenerMap.remove(filePath);
                                        }
                                        synchronized (VideoTransCodingCompressUtil.class) {
                                            VideoTransCodingCompressUtil.class.notifyAll();
                                        }
                                    }
                                }

                                @Override
                                public void onProcess(int percent) {
                                    // Progress goes to every current listener, including ones that
                                    // joined after the job started; the path stays registered.
                                    synchronized (listenerMap) {
                                        List<VideoCompressListener> list = listenerMap.get(filePath);
                                        if (null != list) {
                                            for (VideoCompressListener listener : list) {
                                                listener.onProcess(percent);
                                            }
                                        }
                                    }
                                }
                            });
                            // 若压缩已同步结束（例如出错），回调已执行，不再等待通知
                            boolean finished;
                            // The task holds the class monitor from this check until wait releases
                            // it, so a callback on another thread cannot slip its notifyAll in
                            // between; it blocks at its own synchronized block until the worker is
                            // waiting.
                            synchronized (listenerMap) {
                                finished = !listenerMap.containsKey(filePath);
                            }
                            if (!finished) {
                                try {
                                    // Returns on notifyAll, or with InterruptedException when
                                    // cancelCompress cancels the future, after which the task
                                    // simply ends.
                                    VideoTransCodingCompressUtil.class.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                // Stored while still holding listenerMap, so cancelCompress, which takes the same
                // lock, sees the future whenever it sees the path.
                futures.put(filePath, future);
            } else {
                // Joins the running job; the same listener added twice gets each callback twice.
                listenerMap.get(filePath).add(listener);
            }
        }
    }
}
