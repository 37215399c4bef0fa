/*
 * Flattens a web page timing issue into a string map holding the issue's tag, key and type plus
 * ten fields from its JSON content. It also records the web monitor code for getNowPluginCode.
 */
package com.dortefen.mobile.lib.apm.plugin;

import com.tencent.matrix.report.Issue;
import com.tencent.matrix.util.MatrixLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IssueWebMonitorPluginImpl implements IssueForMapPlugin {
    private static final String TAG = "IssueWebMonitorPlugin";
    /**
     * Each conversion overwrites this, so the setter only holds until the next call.
     */
    public long nowPluginLong;
    @Override
    public Map<String, String> getIssueforMapPlugin(Issue issue) {
        // Stored on every call, including for a null issue, which yields an empty map.
        nowPluginLong = IssueConfig.WEBMONITOR_LONG;
        Map<String, String> map = new HashMap<String, String>();
        if (null != issue) {
            try {
                JSONObject jsonObject = issue.getContent();
                map.put("issueTag", issue.getTag());
                map.put("issueKye", issue.getKey());
                map.put("issueType", issue.getType() + "");
                // Without content, only the three issue* entries are returned.
                if (null != jsonObject) {

                    // Timing fields are read as longs, so 1532 becomes "1532" and a missing value
                    // becomes "0". url and machine default to empty strings.
                    String url = jsonObject.optString("url", "");
                    // 白屏时间
                    String whiteTime = jsonObject.optLong("whiteTime", 0) + "";
                    // DOM结束时间
                    String domEndTime = jsonObject.optLong("domEndTime", 0) + "";
                    // 首屏时间
                    String firstScreenTime = jsonObject.optLong("firstScreenTime", 0) + "";
                    //资源加载开始时间
                    String requestTime = jsonObject.optLong("requestTime", 0) + "";
                    //反馈时间
                    String responseTime = jsonObject.optLong("responseTime", 0) + "";
                    //下载资源
                    String downSouce = jsonObject.optLong("downSouce", 0) + "";
                    //---响应结束到DOM结束（包括频繁交互）
                    String responseEndTimeForDom = jsonObject.optLong("responseEndTimeForDom", 0) + "";

                    String time = jsonObject.optLong("time", 0) + "";
                    String machine = jsonObject.optString("machine", "");

                    map.put("url", url);
                    map.put("whiteTime", whiteTime);
                    map.put("domEndTime", domEndTime);
                    map.put("firstScreenTime", firstScreenTime);
                    map.put("requestTime", requestTime);
                    map.put("responseTime", responseTime);
                    map.put("downSouce", downSouce);
                    map.put("responseEndTimeForDom", responseEndTimeForDom);
                    map.put("time", time);
                    map.put("machine", machine);

                }
            } catch (Exception e) {
                // Errors go through MatrixLog rather than the Log4Utils used by the other mappers,
                // and the partly filled map is still returned.
                MatrixLog.i(TAG, "E " + e.getMessage());
            }
        }
        return map;
    }

    @Override
    public long getNowPluginCode() {
        return nowPluginLong;
    }

    public void setNowPluginLong(long nowPluginLong) {
        this.nowPluginLong = nowPluginLong;
    }
}
