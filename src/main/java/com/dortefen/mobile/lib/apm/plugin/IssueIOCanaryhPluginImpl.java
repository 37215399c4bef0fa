/*
 * Flattens an IO issue into a string-to-string map holding the issue's key, tag and type plus
 * fourteen fields read from its JSON content, with defaults for missing keys. getNowPluginCode
 * returns whatever the last conversion or the setter stored.
 */
package com.dortefen.mobile.lib.apm.plugin;

import com.tencent.matrix.report.Issue;
import com.dortefen.mobile.base.common.utils.Log4Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IssueIOCanaryhPluginImpl implements IssueForMapPlugin {
    private static final String TAG = "IssueIOCanaryhPluginImpl";
    /**
     * Public and mutable, and each getIssueforMapPlugin call overwrites it, so a value set through
     * setNowPluginLong lasts only until the next conversion. The factory reuses one instance per
     * plugin class, so callers going through it share this field.
     */
    public long nowPluginLong;

    @Override
    public Map<String, String> getIssueforMapPlugin(Issue issue) {
        // Set before the null check, so even a null issue records the IO code and yields an empty
        // map.
        nowPluginLong = IssueConfig.CANARY_IO_LONG;
        Map<String, String> map = new HashMap<String, String>();
        if (null != issue) {
            try {
                JSONObject jsonObject = issue.getContent();
                map.put("issueKye", issue.getKey());
                map.put("issueTag", issue.getTag());
                map.put("issueType", issue.getType() + "");
                // Without content, only the three issue* entries are returned.
                if (null != jsonObject) {
                    //1,path: file io path
                    String path = jsonObject.optString("path", "");
                    //2,size: size of this file
                    String size = jsonObject.optLong("size", 0) + "";
                    //3,op: operation type
                    String op = jsonObject.optLong("op", 0) + "";
                    //4,buffer: use io buffer
                    String buffer = jsonObject.optInt("buffer", 0) + "";
                    //5,opType
                    String opType = jsonObject.optInt("opType", 0) + "";
                    //6,cost: io cost time
                    String cost = jsonObject.optInt("cost", 0) + "";
                    //7,opSize: read/write file data size when op=read/write
                    String opSize = jsonObject.optLong("opSize", 0) + "";
                    //8,thread: io thread name
                    String thread = jsonObject.optString("thread", "");
                    //9,stack: file op stack
                    String stack = jsonObject.optString("stack", "");
                    //10,repeat: repeat times
                    String repeat = jsonObject.optInt("repeat", 0) + "";
                    //11,tag: issue tag
                    String tag = jsonObject.optString("tag", "");
                    //12,type: issue type
                    String type = jsonObject.optInt("type", 0) + "";
                    //13,time: issue timestamp
                    String time = jsonObject.optLong("time", 0) + "";
                    //14,process: process name
                    String process = jsonObject.optString("process", "");
                    // Numeric fields are stored as text: {"size":1024} gives "1024", and a missing
                    // or non-numeric size gives "0". Missing text fields become empty strings.
                    map.put("path", path);
                    map.put("size", size);
                    map.put("op", op);
                    map.put("buffer", buffer);
                    map.put("opType", opType);
                    map.put("cost", cost);
                    map.put("opSize", opSize);
                    map.put("thread", thread);
                    map.put("stack", stack);
                    map.put("repeat", repeat);
                    map.put("tag", tag);
                    map.put("type", type);
                    map.put("process", process);
                    map.put("time", time);
                }
            } catch (Exception e) {
                // The exception is logged and swallowed, and entries put before the failure stay
                // in the returned map.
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
