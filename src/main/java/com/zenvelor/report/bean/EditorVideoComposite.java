/*
 * Holds where an exported video was written, its duration and how long writing took, and
 * serializes them as a JSON array with one object.
 */
package com.zenvelor.report.bean;

import com.zenvelor.report.ReportKeys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video an export wrote and how long writing it took.
 */
public class EditorVideoComposite {
    public String url;
    public float elapsed_time;
    public float duration;

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put(ReportKeys.URL, url);
            // The floats go out as strings, so an elapsed_time of 1.5 becomes "1.5".
            json.put(ReportKeys.ELAPSED_TIME, String.valueOf(elapsed_time));
            json.put(ReportKeys.DURATION, String.valueOf(duration));
            array.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
