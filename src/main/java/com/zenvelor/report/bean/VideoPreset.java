/*
 * Holds an export's output settings and serializes them as a JSON array with one object, writing
 * every value as text.
 */
package com.zenvelor.report.bean;

import com.zenvelor.report.ReportKeys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The output settings of an export.
 */
public class VideoPreset {
    public int width;
    public int height;
    public int video_bitrate;
    public float speed;
    public float video_volume;
    public float music_volume;
    public int degree;

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            // Width and height are joined into one string, so 720 and 1280 give "720*1280".
            json.put(ReportKeys.RESOLUTION, width + "*" + height);
            // String.valueOf keeps the Java form, so a speed of 1 comes out as "1.0" and a degree
            // of 90 as "90".
            json.put(ReportKeys.VIDEO_BITRATE, String.valueOf(video_bitrate));
            json.put(ReportKeys.SPEED, String.valueOf(speed));
            json.put(ReportKeys.VIDEO_VOLUME, String.valueOf(video_volume));
            json.put(ReportKeys.MUSIC_VOLUME, String.valueOf(music_volume));
            json.put(ReportKeys.DEGREE, String.valueOf(degree));
            array.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
