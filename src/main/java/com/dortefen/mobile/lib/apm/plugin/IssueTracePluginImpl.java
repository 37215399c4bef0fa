/*
 * Flattens a trace issue into a string map, choosing one of three layouts by the issue's tag: evil
 * method, FPS or startup. The shared part puts the issue's key, tag and type. A tag match then
 * stores that kind's code and hands off to a helper that reads its fields from the JSON content
 * into the same map. Unlike the other mappers, the code changes only on a tag match, so
 * getNowPluginCode can report an earlier issue's code. Each helper catches its own exceptions, so
 * a malformed field stops that helper but the map is still returned.
 */
package com.dortefen.mobile.lib.apm.plugin;

import com.tencent.matrix.report.Issue;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.apm.bean.ApmMemoryBean;
import com.dortefen.mobile.lib.apm.bean.DropLevel;
import com.dortefen.mobile.lib.apm.bean.DropSum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IssueTracePluginImpl implements IssueForMapPlugin {
    private static final String TAG = "IssueTracePluginImpl";
    /**
     * Starts at 0 and changes only when a recognised tag is seen or the setter is called.
     */
    public long nowPluginLong;

    @Override
    public Map<String, String> getIssueforMapPlugin(Issue issue) {
        // Declared as HashMap because the helpers take HashMap parameters.
        HashMap<String, String> map = new HashMap<>();
        // A null issue gives an empty map and leaves the code unchanged.
        if (null != issue) {
            JSONObject jsonObject = issue.getContent();
            map.put("issueKye", issue.getKey());
            map.put("issueTag", issue.getTag());
            map.put("issueType", issue.getType() + "");
            // Every layout needs content; without it, only the three issue* entries come back.
            if (null != jsonObject) {
                // equals is called on the constant, so a null tag matches nothing and falls
                // through to the final return.
                if (IssueConfig.TRACE_EVILMETHOD.equals(issue.getTag())) {
                    nowPluginLong = IssueConfig.TRACE_EVILMETHOD_LONG;
                    setTraceEvilmethodData(jsonObject, map);
                    return map;
                }

                if (IssueConfig.TRACE_FPS.equals(issue.getTag())) {
                    nowPluginLong = IssueConfig.TRACE_FPS_LONG;
                    setTraceFpsData(jsonObject, map);
                    return map;
                }

                if (IssueConfig.TRACE_STARTUP.equals(issue.getTag())) {
                    nowPluginLong = IssueConfig.TRACE_STARTUP_LONG;
                    setTraceStartupData(jsonObject, map);
                    return map;
                }
            }
        }

        // Reached when content is missing or no tag matched. For a tag such as "splashTrace", the
        // map holds only the issue* entries and the code keeps its previous value.
        return map;
    }

    @Override
    public long getNowPluginCode() {
        return nowPluginLong;
    }

    /**
     * Overrides the code until the next recognised tag.
     */
    public void setNowPluginLong(long nowPluginLong) {
        this.nowPluginLong = nowPluginLong;
    }

    //卡顿相关
    public void setTraceEvilmethodData(JSONObject jsonObject, HashMap<String, String> map) {
        // Reads sixteen fields with typed opt calls whose defaults cover missing keys, then the
        // optional memory block, and only then puts the fields. Any exception before the puts
        // therefore leaves none of them in the map.
        if (null != jsonObject) {
            try {
                // 1,machine: mobile machine info
                String machine = jsonObject.optString("machine", "");
                // 2,cpu_app: cpu usage when process/app busy
                String cpu_app = jsonObject.optDouble("cpu_app", 0) + "";
                // 3,mem: app memory size when this issue happens
                String mem = jsonObject.optDouble("mem", 0) + "";
                // 4,mem_free: machine free memory size when this issue happens
                String mem_free = jsonObject.optDouble("mem_free", 0) + "";
                // 5,detail: just happened-before method info
                String detail = jsonObject.optString("detail", "");
                // 6,cost: method cost time
                String cost = jsonObject.optInt("cost", 0) + "";
                // 7,stackKey: a unique key of the current stack
                String stackKey = jsonObject.optString("stackKey", "");
                // 8,scene: activity name
                String scene = jsonObject.optString("scene", "");
                // 9,stack
                String stack = jsonObject.optString("stack", "");
                // 10,threadStack: current thread call stack
                String threadStack = jsonObject.optString("threadStack", "");
                // 11,processPriority: process priority when issue happens
                String processPriority = jsonObject.optInt("processPriority", 0) + "";
                // 12,processNice: process nice value when issue happens
                String processNice = jsonObject.optInt("processNice", 0) + "";
                // 13,isProcessForeground: process (app) foreground or not
                String isProcessForeground = jsonObject.optBoolean("isProcessForeground", false) + "";
                // 14,tag: issue tag of this kind of issue
                String tag = jsonObject.optString("tag", "");
                // 15,process: process name
                String process = jsonObject.optString("process", "");
                // 16,time: timestamp when issue happen
                String time = jsonObject.optLong("time", 0) + "";

                // opt returns the stored object unchanged, so the cast passes only for an
                // ApmMemoryBean placed under "memory". Any other value type throws
                // ClassCastException, which is caught before the sixteen fields are put.
                ApmMemoryBean memoryBean = (ApmMemoryBean) jsonObject.opt("memory");
                // Absent memory just skips the three heap entries.
                if (null != memoryBean) {
                    map.put("dalvik_heap", memoryBean.dalvik_heap + "");
                    map.put("native_heap", memoryBean.native_heap + "");
                    map.put("vm_size", memoryBean.vm_size + "");
                }
                map.put("machine", machine);
                // Doubles keep a decimal part as text: a missing cpu_app gives "0.0" and 12.5
                // gives "12.5". Int fields such as cost give "0" when missing.
                map.put("cpu_app", cpu_app);
                map.put("mem", mem);
                map.put("mem_free", mem_free);
                map.put("detail", detail);
                map.put("cost", cost);
                map.put("stackKey", stackKey);
                map.put("scene", scene);
                map.put("stack", stack);
                map.put("threadStack", threadStack);
                map.put("processPriority", processPriority);
                map.put("processNice", processNice);
                map.put("isProcessForeground", isProcessForeground);
                map.put("tag", tag);
                map.put("process", process);
                map.put("time", time);
            } catch (Exception e) {
                // Logged and swallowed; entries put before the throw stay in the map.
                Log4Utils.i(TAG, "E " + e.getMessage());
            }
        }
    }

    //帧率
    public void setTraceFpsData(JSONObject jsonObject, HashMap<String, String> map) {
        // Reads five plain fields and copies the optional drop-level and drop-sum counters,
        // putting the plain fields last.
        if (null != jsonObject) {
            try {
                // 1,machine: mobile machine info
                String machine = jsonObject.optString("machine", "");
                // 2,scene: activity name
                String scene = jsonObject.optString("scene", "");
                // 3,fps: fps data
                String fps = jsonObject.optDouble("fps", 0) + "";
                // 4,tag: issue tag for this kind of issue
                String tag = jsonObject.optString("tag", "");
                // 5,process: process name
                String process = jsonObject.optString("process", "");

                // Same cast rule as the memory block: only a DropLevel stored under "dropLevel"
                // passes. Any other type throws and skips every later put.
                DropLevel dropLevel = (DropLevel) jsonObject.opt("dropLevel");
                if (null != dropLevel) {
                    map.put("droppedHigh", dropLevel.DROPPED_HIGH + "");
                    map.put("droppedMiddle", dropLevel.DROPPED_MIDDLE + "");
                    map.put("droppedNormal", dropLevel.DROPPED_NORMAL + "");
                    map.put("droppedBest", dropLevel.DROPPED_BEST + "");
                }

                // A failing cast here comes after the drop-level puts, so those entries stay while
                // the plain fields are lost.
                DropSum dropSum = (DropSum) jsonObject.opt("dropSum");
                if (null != dropSum) {
                    // Totals get a DropSum suffix so they don't overwrite the per-level keys.
                    map.put("droppedHighDropSum", dropSum.DROPPED_HIGH + "");
                    map.put("droppedMiddleDropSum", dropSum.DROPPED_MIDDLE + "");
                    map.put("droppedNormalDropSum", dropSum.DROPPED_NORMAL + "");
                    map.put("droppedBestDropSum", dropSum.DROPPED_BEST + "");
                }

                map.put("machine", machine);
                map.put("scene", scene);
                // fps is read as a double, so 60 is stored as "60.0" and a missing value as "0.0".
                map.put("fps", fps);
                map.put("tag", tag);
                map.put("process", process);
            } catch (Exception e) {
                Log4Utils.i(TAG, "E " + e.getMessage());
            }
        }
    }

    //冷启动相关
    public void setTraceStartupData(JSONObject jsonObject, HashMap<String, String> map) {
        // Reads nine typed fields and two durations, then puts all eleven at the end, so an
        // exception during the reads leaves only the issue* entries.
        if (null != jsonObject) {
            try {
//                1. machine: machine info(机型厂商等)
                String machine = jsonObject.optString("machine", "");
//                2. application_create：Application的onCreate耗时
                String application_create = jsonObject.optInt("application_create", 0) + "";
//                3. first_activity_create：第一个Activity的onCreate耗时
                String first_activity_create = jsonObject.optDouble("first_activity_create", 0) + "";
//                4. stage_between_app_and_activity：Application和Activity之间环节的耗时
                String stage_between_app_and_activity = jsonObject.optDouble("stage_between_app_and_activity", 0) + "";
//                5. is_warm_start_up：是否是热启动
                String is_warm_start_up = jsonObject.optBoolean("is_warm_start_up", false) + "";
//                6. scene: 哪一次启动
                String scene = jsonObject.optString("scene", "");
//                7. tag: 对应类型
                String tag = jsonObject.optString("tag", "");
//                8. time
                String time = jsonObject.optLong("time", 0) + "";
//                9. process: 对应进程名
                String process = jsonObject.optString("process", "");

                // The two durations use optString, so any value present goes in through its string
                // form (a number 850 becomes "850"). A missing key gives an empty string, unlike
                // the numeric fields, which default to "0" or "0.0".
                String splash_activity_duration = jsonObject.optString("splash_activity_duration", "");
                String startup_duration = jsonObject.optString("startup_duration", "");

                map.put("machine", machine);
                map.put("application_create", application_create);
                // first_activity_create is read as a double, so 300 becomes "300.0", while
                // application_create is an int and becomes "300".
                map.put("first_activity_create", first_activity_create);
                map.put("stage_between_app_and_activity", stage_between_app_and_activity);
                // Booleans default to "false" when the key is missing.
                map.put("is_warm_start_up", is_warm_start_up);
                map.put("scene", scene);
                map.put("tag", tag);
                map.put("time", time);
                map.put("process", process);
                map.put("splash_activity_duration", splash_activity_duration);
                map.put("startup_duration", startup_duration);
            } catch (Exception e) {
                Log4Utils.i(TAG, "E " + e.getMessage());
            }
        }
    }
}
