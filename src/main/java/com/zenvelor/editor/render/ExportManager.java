package com.zenvelor.editor.render;

import com.zenvelor.core.IGrabber;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.recorder.IEditorMuxerApi;
import com.zenvelor.core.util.LogUtils;
import com.zenvelor.core.util.VideoFileUtil;
import com.zenvelor.editor.EditorCodecManager;
import com.zenvelor.editor.ExportConfig;
import com.zenvelor.report.RecorderReportManager;
import com.zenvelor.report.bean.BaseMsg;
import com.zenvelor.report.bean.EditorVideoComposite;
import com.zenvelor.report.bean.VideoPreset;
import com.zenvelor.report.bean.VideoRaw;
import com.zenvelor.report.json.RawReport;
import com.zenvelor.timeline.ResourceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes one export at a time on its own thread: the input video, or the stages of an edit
 * timeline ({"stages":[{"video":"#1"}, ...]}, ids resolved by ResourceManager) one after another,
 * re-encoded at the config's size and bit rate with its speed, rotation and video volume applied.
 */
public class ExportManager {
    private static final String TAG = "ExportManager";
    public static final int ERROR_BUSY = 8520962;
    public static final int ERROR_BAD_INPUT = 8520963;
    public static final int ERROR_EXPORT = 8520964;

    public interface ExportCallback {
        void onExportStart();

        void onExporting(int percent);

        void onExportCancel();

        void onExportEnd(JSONObject allParams);

        void onExportError(int type, String msg);
    }

    private ExportCallback callback;
    private volatile boolean exporting;
    private volatile boolean canceled;
    private JSONObject exportText;

    public void setExportListener(ExportCallback callback) {
        this.callback = callback;
    }

    /**
     * Keeps the text overlays the next export is to carry.
     */
    public boolean updateExportTextDirectly(JSONObject json) {
        if (json == null) {
            return false;
        }
        exportText = json;
        return true;
    }

    /**
     * Returns false, and reports an error, when the export cannot start; otherwise the result
     * arrives through the callback.
     */
    public synchronized boolean export(String inputPath, JSONObject json, ExportConfig config) {
        if (exporting) {
            reportError(ERROR_BUSY, "正在导出，请稍后重试");
            return false;
        }
        final List<String> inputs = new ArrayList<>();
        if (inputPath != null) {
            inputs.add(inputPath);
        } else if (json != null) {
            JSONArray stages = json.optJSONArray("stages");
            for (int i = 0; stages != null && i < stages.length(); i++) {
                String video = stages.optJSONObject(i) == null ? null : stages.optJSONObject(i).optString("video", null);
                if (video != null) {
                    inputs.add(ResourceManager.getInstance().getVideoPath(video));
                }
            }
        }
        if (config == null || config.getVideoSavePath() == null || inputs.isEmpty()) {
            reportError(ERROR_BAD_INPUT, "导出参数错误：需要输入视频和保存路径");
            return false;
        }
        final String outputPath = resolveOutputPath(config.getVideoSavePath());
        exporting = true;
        canceled = false;
        final ExportConfig exportConfig = config;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runExport(inputs, outputPath, exportConfig);
                } finally {
                    exporting = false;
                }
            }
        }, "video_export").start();
        return true;
    }

    public void cancel() {
        canceled = true;
    }

    /**
     * A folder gets a new file name inside it; anything else is taken as the file to write.
     */
    private static String resolveOutputPath(String savePath) {
        File target = new File(savePath);
        if (target.isDirectory()) {
            return new File(target, VideoFileUtil.createName(System.currentTimeMillis()) + ".mp4").getAbsolutePath();
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return target.getAbsolutePath();
    }

    private void runExport(List<String> inputs, String outputPath, ExportConfig config) {
        long begin = System.currentTimeMillis();
        List<IGrabber> grabbers = new ArrayList<>();
        IEditorMuxerApi muxer = null;
        try {
            if (callback != null) {
                callback.onExportStart();
            }
            long total = 0;
            for (String input : inputs) {
                IGrabber grabber = EditorCodecManager.getGrabber(input);
                grabbers.add(grabber);
                grabber.start();
                total += grabber.getLengthInTime() + 1;
            }
            IGrabber first = grabbers.get(0);
            int width = config.isAdaptiveResolution() ? first.getImageWidth() : config.getWidth();
            int height = config.isAdaptiveResolution() ? first.getImageHeight() : config.getHeight();
            muxer = EditorCodecManager.getRecorder(outputPath, width, height, 30,
                    config.getBitRate(), 1, 1, 64000, 30, 0, true, true);
            muxer.setVideoRotation(config.getDegree());
            muxer.start();
            float speed = config.getSpeed() > 0 ? config.getSpeed() : 1f;
            float gain = config.getVideoVolume() / ExportConfig.DEFAULT_VIDEO_VOLUME;
            long offset = 0;
            int lastPercent = -1;
            for (IGrabber grabber : grabbers) {
                BaseFrame frame;
                while (!canceled && (frame = grabber.grabFrame()) != null) {
                    long position = offset + frame.timestamp;
                    frame.timestamp = (long) (position / speed);
                    if (frame.audioData != null) {
                        applyGain(frame.audioData, gain);
                    }
                    muxer.recordFrame(frame);
                    frame.release();
                    int percent = (int) Math.min(99, position * 100 / total);
                    if (percent != lastPercent && callback != null) {
                        lastPercent = percent;
                        callback.onExporting(percent);
                    }
                }
                offset += grabber.getLengthInTime() + 1;
            }
            muxer.stop();
            muxer = null;
            if (canceled) {
                new File(outputPath).delete();
                if (callback != null) {
                    callback.onExportCancel();
                }
                return;
            }
            JSONObject result = new JSONObject();
            result.put("videoSavePath", outputPath);
            result.put("width", width);
            result.put("height", height);
            result.put("bitRate", config.getBitRate());
            result.put("duration", (long) (total / speed));
            if (exportText != null) {
                result.put("texts", exportText);
            }
            report(inputs.get(0), first, outputPath, config, width, height, total / speed, System.currentTimeMillis() - begin);
            if (callback != null) {
                callback.onExporting(100);
                callback.onExportEnd(result);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "export failed: " + e.getMessage());
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception stopError) {
                    LogUtils.e(TAG, "muxer stop failed: " + stopError.getMessage());
                }
            }
            new File(outputPath).delete();
            reportError(e instanceof CodeMessageException ? ((CodeMessageException) e).getCode() : ERROR_EXPORT,
                    "导出失败：" + e.getMessage());
        } finally {
            for (IGrabber grabber : grabbers) {
                grabber.release();
            }
        }
    }

    /**
     * Scales 16-bit samples, clipping at the sample range.
     */
    private static void applyGain(short[] samples, float gain) {
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(samples[i] * gain)));
        }
    }

    private static void report(String input, IGrabber source, String output, ExportConfig config,
                               int width, int height, float durationMs, long elapsedMs) {
        VideoRaw raw = new VideoRaw();
        raw.url = input;
        raw.width = source.getImageWidth();
        raw.height = source.getImageHeight();
        raw.duration = source.getLengthInTime() / 1000f;
        VideoPreset preset = new VideoPreset();
        preset.width = width;
        preset.height = height;
        preset.video_bitrate = config.getBitRate();
        preset.speed = config.getSpeed();
        preset.video_volume = config.getVideoVolume();
        preset.music_volume = config.getMusicVolume();
        preset.degree = config.getDegree();
        EditorVideoComposite composite = new EditorVideoComposite();
        composite.url = output;
        composite.elapsed_time = elapsedMs / 1000f;
        composite.duration = durationMs / 1000f;
        RawReport report = new RawReport();
        report.setBaseMsg(new BaseMsg("3.6.5.3"));
        report.setVideoRaw(raw);
        report.setVideoPreset(preset);
        report.setEditorComposite(composite);
        RecorderReportManager.send(report);
    }

    private void reportError(int code, String msg) {
        if (callback != null) {
            callback.onExportError(code, msg);
        }
    }
}
