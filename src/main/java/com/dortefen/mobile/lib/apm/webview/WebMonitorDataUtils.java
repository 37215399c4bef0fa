/*
 * Converts a WebMonitorBean into a Matrix Issue. The issue content is device information plus the
 * page URL and eight timing values, and the issue is tagged for the web monitor plugin.
 */
package com.dortefen.mobile.lib.apm.webview;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebMonitorDataUtils {

    public static Issue webMonitorDataToIssue(WebMonitorBean data) throws JSONException {
        Issue issue = new Issue();

        JSONObject json = new JSONObject();
        // The returned object replaces json, so the timing keys are written into whatever object
        // getDeviceInfo hands back.
        json = DeviceUtil.getDeviceInfo(json, Matrix.with().getApplication());

        // With org.json, putting a null url removes the key instead of storing null.
        json.put(WebMonitorInfo.ISSUE_URL, data.getUrl());
        json.put(WebMonitorInfo.ISSUE_WHITETIME, data.getWhiteTime());
        json.put(WebMonitorInfo.ISSUE_DOMENDTIME, data.getDomEndTime());
        json.put(WebMonitorInfo.ISSUE_FIRSTSCREENTIME, data.getFirstScreenTime());
        json.put(WebMonitorInfo.ISSUE_REQUESTTIME, data.getRequestTime());
        json.put(WebMonitorInfo.ISSUE_RESPONSETIME, data.getResponseTime());
        json.put(WebMonitorInfo.ISSUE_DOWNSOUCE, data.getDownSouce());
        json.put(WebMonitorInfo.ISSUE_RESPONSEENDTIMEFORDOM, data.getResponseEndTimeForDom());
        json.put(WebMonitorInfo.ISSUE_TOTAL, data.getTotalTime());

        issue.setContent(json);
        issue.setTag(WebMonitorInfo.TAG_PLUGIN);
        return issue;
    }
}
