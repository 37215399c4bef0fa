/*
 * Holds the report entry for one recorded clip. RecorderReportManager stores a section with a
 * nonzero composite_start_time as a new clip. It passes one whose start time is 0 to mergeEnd on
 * the clip at the same index, so each clip's entry is assembled from two partial sections. toJson
 * writes numbers as text, actions as a JSON array and the per-second counts as a nested object.
 */
package com.zenvelor.report.bean;

import com.zenvelor.report.ReportKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One recorded clip: what was set when it started and what it came to when it was written.
 */
public class VideoSection {
    public long composite_start_time;
    public long composite_end_time;
    public float speed;
    public int camera_side;
    public List<String> actions;
    public String url;
    public float duration;
    public int interval_block_count;
    public HashMap<Integer, Integer> video_block_count_one_seconds;

    /**
     * Takes the fields of the clip's second, end-of-clip entry.
     */
    public void mergeEnd(VideoSection end) {
        // composite_start_time, speed, camera_side and actions keep the values of the opening
        // section; only the end fields are overwritten, and the per-second map is the end
        // section's own object, assigned by reference.
        composite_end_time = end.composite_end_time;
        url = end.url;
        duration = end.duration;
        interval_block_count = end.interval_block_count;
        video_block_count_one_seconds = end.video_block_count_one_seconds;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ReportKeys.COMPOSITE_START_TIME, String.valueOf(composite_start_time));
            json.put(ReportKeys.COMPOSITE_END_TIME, String.valueOf(composite_end_time));
            json.put(ReportKeys.SPEED, String.valueOf(speed));
            json.put(ReportKeys.CAMERA_SIDE, String.valueOf(camera_side));
            // A null actions list is written as an empty array, so the key is present either way.
            json.put(ReportKeys.ACTIONS, actions == null ? new JSONArray() : new JSONArray(actions));
            json.put(ReportKeys.URL, url);
            json.put(ReportKeys.DURATION, String.valueOf(duration));
            json.put(ReportKeys.INTERVAL_BLOCK_COUNT, String.valueOf(interval_block_count));
            // JSON object keys must be strings, so a map entry 3 to 12 becomes {"3":12}; when
            // there is no map, the key is left out entirely.
            if (video_block_count_one_seconds != null) {
                JSONObject perSecond = new JSONObject();
                for (Map.Entry<Integer, Integer> entry : video_block_count_one_seconds.entrySet()) {
                    perSecond.put(String.valueOf(entry.getKey()), entry.getValue());
                }
                json.put(ReportKeys.VIDEO_BLOCK_COUNT_ONE_SECONDS, perSecond);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
