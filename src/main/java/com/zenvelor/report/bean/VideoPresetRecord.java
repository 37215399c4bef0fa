/*
 * Holds the settings a recording session ran with and serializes them as a JSON array with one
 * object. RecorderReportManager keeps one per session and sends it in each report. It also copies
 * fps, resolution, bitrates, sample rate and mime types from it into the composed-video entry.
 */
package com.zenvelor.report.bean;

import com.zenvelor.report.ReportKeys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The settings a recording was made with.
 */
public class VideoPresetRecord {
    public long min_time;
    public long max_time;
    public int record_device_rotate;
    public String resolution;
    public int code_type;
    public int video_bitrate;
    public int audio_bitrate;
    public int fps;
    public int audio_simple_rate;
    public String video_mime;
    public String audio_mime;

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            // Numeric fields go out as strings, so a max_time of 15000 becomes "15000". Resolution
            // and the two mime types are already strings and go out as given.
            json.put(ReportKeys.MIN_TIME, String.valueOf(min_time));
            json.put(ReportKeys.MAX_TIME, String.valueOf(max_time));
            json.put(ReportKeys.RECORD_DEVICE_ROTATE, String.valueOf(record_device_rotate));
            json.put(ReportKeys.RESOLUTION, resolution);
            json.put(ReportKeys.CODE_TYPE, String.valueOf(code_type));
            json.put(ReportKeys.VIDEO_BITRATE, String.valueOf(video_bitrate));
            json.put(ReportKeys.AUDIO_BITRATE, String.valueOf(audio_bitrate));
            json.put(ReportKeys.FPS, String.valueOf(fps));
            json.put(ReportKeys.AUDIO_SIMPLE_RATE, String.valueOf(audio_simple_rate));
            json.put(ReportKeys.VIDEO_MIME, video_mime);
            json.put(ReportKeys.AUDIO_MIME, audio_mime);
            array.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
