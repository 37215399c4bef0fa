/*
 * Wraps the URL of one source image and writes it as a JSON object with a single url field.
 */
package com.zenvelor.report.bean;

import com.zenvelor.report.ReportKeys;

import org.json.JSONObject;

/**
 * A source image of an edit session.
 */
public class ImageRaw {
    public String url;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ReportKeys.URL, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
