/*
 * Describes a source video and serializes it either as one JSON object or as a one-element array
 * wrapping that same object, so both forms carry identical fields.
 */
package com.zenvelor.report.bean;

import com.zenvelor.report.ReportKeys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The source video of an export.
 */
public class VideoRaw {
    public String url;
    public int width;
    public int height;
    public float duration;

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        array.put(toJson());
        return array;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ReportKeys.URL, url);
            // Resolution is built from width and height, so 1920 and 1080 give "1920*1080".
            json.put(ReportKeys.RESOLUTION, width + "*" + height);
            json.put(ReportKeys.DURATION, String.valueOf(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
