package com.dortefen.wmdalite.util;

import com.dortefen.wmdalite.datastruct.bean.DeviceInfo;
import com.dortefen.wmdalite.datastruct.bean.FullHeader;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * JSON of the statistics messages: objects and maps to JSONObject and back, and the report body.
 */
public class JsonUtil2 {

    private static final Gson GSON = new Gson();

    /**
     * The object's fields (or a map's entries) as JSON; null when it cannot be written.
     */
    public static JSONObject toJson(Object object) {
        try {
            return new JSONObject(GSON.toJson(object));
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The report: header (version, session, device id, extra info, device info, sim operator),
     * usage counts, network use and the events, each given as JSON text.
     */
    public static JSONObject buildReportInfo(int version, String sessionId, String deviceId, String extraInfo,
            DeviceInfo info, int otimes, long used, long pv, ArrayList<FullHeader.NetStat> netstat,
            String simOperator, ArrayList<String> events) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            json.put("sessionId", sessionId);
            json.put("deviceId", deviceId);
            json.put("extra", extraInfo);
            json.put("info", toJson(info));
            json.put("sim", simOperator);
            json.put("otimes", otimes);
            json.put("used", used);
            json.put("pv", pv);
            JSONArray net = new JSONArray();
            if (netstat != null) {
                for (FullHeader.NetStat stat : netstat) {
                    net.put(toJson(stat));
                }
            }
            json.put("netstat", net);
            JSONArray list = new JSONArray();
            if (events != null) {
                for (String event : events) {
                    try {
                        list.put(new JSONObject(event));
                    } catch (Exception e) {
                        // a malformed stored event is left out; the others are still sent
                    }
                }
            }
            json.put("events", list);
        } catch (Exception e) {
            // the fields written so far are kept
        }
        return json;
    }
}
