/*
 * Bundles one collection round: the shared BaseInfo plus fresh connection, video and audio stats
 * objects. The collector fills these while walking a stats report array, then serializes
 * everything as one nested JSON document.
 */
package com.dortefen.wrtc.stats;

import org.json.JSONException;
import org.json.JSONObject;

import com.dortefen.wrtc.util.WrtcUtil;

public class CollectionBean {

    private final String TAG = CollectionBean.class.getSimpleName();
    public BaseInfo baseInfo;
    public BweStats bweStats;
    public VideoStats videoStats;
    public AudioStats audioStats;

    /**
     * Each round gets new, empty stats objects, while baseInfo is held by reference.
     */
    public CollectionBean(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
        this.bweStats = new BweStats();
        this.videoStats = new VideoStats();
        this.audioStats = new AudioStats();
    }


    public BweStats getBweStats() {
        return bweStats;
    }

    public VideoStats getVideoStats() {
        return videoStats;
    }

    public AudioStats getAudioStats() {
        return audioStats;
    }

    /**
     * Starts from the base fields at top level and nests each stats object under "bwe", "video"
     * and "audio". Parsing each toJson string back into a JSONObject makes them nested objects
     * rather than quoted strings. Returns "" when baseInfo is null or parsing fails.
     */
    public String toJson() {
        if (baseInfo == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(baseInfo.toJson());
            if (bweStats != null) {
                JSONObject statsObject = new JSONObject(bweStats.toJson());
                jsonObject.put("bwe", statsObject);
            }

            if (videoStats != null) {
                JSONObject videoObject = new JSONObject(videoStats.toJson());
                jsonObject.put("video", videoObject);
            }

            if (audioStats != null) {
                JSONObject audioObject = new JSONObject(audioStats.toJson());
                jsonObject.put("audio", audioObject);
            }

            return jsonObject.toString();

        } catch (JSONException e) {
            WrtcUtil.LogD(TAG, "toJson() called JSONException = " + e.toString());
            e.printStackTrace();
        }
        return "";
    }

}
