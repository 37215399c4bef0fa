package com.zenvelor.report;

import com.zenvelor.core.util.LogUtils;
import com.zenvelor.report.bean.BaseMsg;
import com.zenvelor.report.bean.ReportError;
import com.zenvelor.report.bean.VideoComposite;
import com.zenvelor.report.bean.VideoPresetRecord;
import com.zenvelor.report.bean.VideoSection;
import com.zenvelor.report.json.ErrorReport;
import com.zenvelor.report.json.RecordReport;
import com.zenvelor.report.json.ReportBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects what one recording session reports: the preset, one section per clip in clip order, the
 * composed video and errors. Sent reports go to the log and are kept, the latest last.
 */
public class RecorderReportManager {
    private static final String TAG = "RecorderReport";
    private static final int KEPT_REPORTS = 50;
    private static final LinkedList<String> sentReports = new LinkedList<>();

    private String sdkVersion;
    private VideoPresetRecord preset;
    private final LinkedList<VideoSection> sections = new LinkedList<>();
    private VideoComposite composite;
    private String videoEt;

    public void init(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setVideoPreset(VideoPresetRecord preset) {
        this.preset = preset;
    }

    /**
     * A section with a start time opens a new clip at index; one without completes the clip
     * already at index.
     */
    public synchronized void addVideoSectionClip(int index, VideoSection section) {
        if (section.composite_start_time != 0) {
            sections.add(Math.max(0, Math.min(index, sections.size())), section);
        } else if (index >= 0 && index < sections.size()) {
            sections.get(index).mergeEnd(section);
        }
    }

    public synchronized void deleteVideoSectionClip() {
        if (!sections.isEmpty()) {
            sections.removeLast();
        }
    }

    public synchronized void deleteVideoSectionClip(int index) {
        if (index >= 0 && index < sections.size()) {
            sections.remove(index);
        }
    }

    /**
     * The composed video, with the preset's encoding and the clips' total duration in seconds.
     */
    public synchronized void setVideoComposite(String path, long elapsedMs) {
        VideoComposite c = new VideoComposite();
        c.url = path;
        c.elapsed_time = elapsedMs / 1000f;
        for (VideoSection section : sections) {
            c.duration += section.duration;
        }
        if (preset != null) {
            c.fps = preset.fps;
            c.resolution = preset.resolution;
            c.video_bitrate = preset.video_bitrate;
            c.audio_bitrate = preset.audio_bitrate;
            c.audio_simple_rate = preset.audio_simple_rate;
            c.video_mine = preset.video_mime;
            c.audio_mine = preset.audio_mime;
        }
        composite = c;
    }

    public void setVideoEt(String videoEt) {
        this.videoEt = videoEt;
    }

    public synchronized void report() {
        RecordReport report = new RecordReport();
        report.setBaseMsg(new BaseMsg(sdkVersion));
        report.setVideoPreset(preset);
        report.setSections(new LinkedList<>(sections));
        report.setComposite(composite);
        report.setVideoEt(videoEt);
        send(report);
    }

    public void reportError(int code, String msg) {
        ErrorReport report = new ErrorReport();
        report.setBaseMsg(new BaseMsg(sdkVersion));
        report.setError(new ReportError(code, msg));
        send(report);
    }

    /**
     * A report whose payload cannot be built is retried while it is within its retry limit, then
     * dropped.
     */
    public static void send(ReportBase report) {
        while (report.withinRetryLimit()) {
            report.incrementAttempts();
            String payload = report.getPayload();
            if (payload != null && !payload.isEmpty()) {
                LogUtils.i(TAG, payload);
                synchronized (sentReports) {
                    sentReports.add(payload);
                    if (sentReports.size() > KEPT_REPORTS) {
                        sentReports.removeFirst();
                    }
                }
                return;
            }
        }
        LogUtils.e(TAG, "report dropped");
    }

    public static List<String> getSentReports() {
        synchronized (sentReports) {
            return new ArrayList<>(sentReports);
        }
    }
}
