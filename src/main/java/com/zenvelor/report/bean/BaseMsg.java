/*
 * Describes the sender of a report and serializes it as a JSON array holding a single object. Only
 * sdk_version comes from the caller; the other fields start as fixed strings or as the
 * android.os.Build values of the running device.
 */
package com.zenvelor.report.bean;

import android.os.Build;

import com.zenvelor.report.ReportKeys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Who sends a report: the business, the device and the engine version.
 */
public class BaseMsg {
    public String biz = "video";
    public String device_model = Build.MODEL;
    public String os_version = Build.VERSION.RELEASE;
    public String sdk_version;
    public String os_type = "android";
    /**
     * Build.FINGERPRINT identifies the system build, so devices running the same build report the
     * same id.
     */
    public String device_id = Build.FINGERPRINT;

    public BaseMsg(String sdkVersion) {
        this.sdk_version = sdkVersion;
    }

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put(ReportKeys.BIZ, biz);
            json.put(ReportKeys.DEVICE_MODEL, device_model);
            json.put(ReportKeys.OS_VERSION, os_version);
            json.put(ReportKeys.SDK_VERSION, sdk_version);
            json.put(ReportKeys.OS_TYPE, os_type);
            json.put(ReportKeys.DEVICE_ID, device_id);
            array.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
