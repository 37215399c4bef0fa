/*
 * Builds one action report: the shared identity fields from BaseInfo plus a report type and
 * free-form content, flattened into a single JSON object string for posting.
 */
package com.dortefen.wrtc.stats;

import org.json.JSONException;
import org.json.JSONObject;

import com.dortefen.wrtc.util.WrtcUtil;

public class ActionBean2 {

    private final String TAG = ActionBean2.class.getSimpleName();

    public BaseInfo baseInfo;
    public String reportType;
    public String content;

    public ActionBean2(BaseInfo baseInfo, String reportType, String content) {
        this.baseInfo = baseInfo;
        this.reportType = reportType;
        this.content = content;
    }


    public String getReportType() {
        return reportType;
    }

    public String getContent() {
        return content;
    }

    /**
     * Copies baseInfo's JSON into a new object, then adds report_type and content at top level.
     * Returns "" when baseInfo is null or a JSON step throws, and callers treat "" as nothing to
     * send.
     */
    public String toJson() {
        if (baseInfo == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(baseInfo.toJson());
            jsonObject.put("report_type", getReportType());
            jsonObject.put("content", getContent());
            return jsonObject.toString();
        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "toJson() called JSONException = " + e.toString());
            e.printStackTrace();
        }

        return "";

    }


}
