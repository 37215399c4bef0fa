/*
 * Flattens a resource-memory issue into a string map holding the issue's key, tag and type plus
 * four text fields from its JSON content. It also records the memory code for getNowPluginCode.
 */
package com.dortefen.mobile.lib.apm.plugin;

import com.tencent.matrix.report.Issue;
import com.dortefen.mobile.base.common.utils.Log4Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IssueResourceMemoryPluginImpl implements IssueForMapPlugin {
    private static final String TAG = "IssueResourceMemoryPluginImpl";
    /**
     * Every conversion overwrites this, so the setter's value holds only until the next one.
     */
    public long nowPluginLong;

    @Override
    public Map<String, String> getIssueforMapPlugin(Issue issue) {
        // Stored even when the issue is null, in which case the map comes back empty.
        nowPluginLong = IssueConfig.RESOURCEPLUGIN_MEMORY_Long;
        Map<String, String> map = new HashMap<String, String>();
        if (null != issue) {
            try {
                JSONObject jsonObject = issue.getContent();
                map.put("issueKye", issue.getKey());
                map.put("issueTag", issue.getTag());
                map.put("issueType", issue.getType() + "");
                // Missing keys become empty strings; without content, only the issue* entries
                // remain.
                if (null != jsonObject) {
                    // 1,resultZipPath： zip path of the dump result
                    String resultZipPath = jsonObject.optString("resultZipPath", "");
                    // 2,activity: activity name
                    String activity = jsonObject.optString("activity", "");
                    // 3,tag: issue tag
                    String tag = jsonObject.optString("tag", "");
                    // 4,process: process name
                    String process = jsonObject.optString("process", "");
                    map.put("resultZipPath", resultZipPath);
                    map.put("activity", activity);
                    map.put("tag", tag);
                    map.put("process", process);
                }
            } catch (Exception e) {
                // The failure is logged and swallowed, so the caller still gets whatever entries
                // were put before the exception.
                Log4Utils.i(TAG, "E " + e.getMessage());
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
