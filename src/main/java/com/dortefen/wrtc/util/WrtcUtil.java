/*
 * Holds the room-server base URL as mutable static state and builds request URLs from it, forwards
 * logging to the core-layer utility, turns string maps into JSON text, and opens the WRTC
 * preferences file. The URL starts as the second table entry, and each getter reads the value last
 * stored.
 */
package com.dortefen.wrtc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.wrtccore.WRTCCoreUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WrtcUtil {

    private static final String domainUrls[] = {
            "https://chatonline.vendor.example", "https://videochat.vendor.example",
            "http://videochat.vendor-test.example", "http://roomserverrd.vendor-test.example"
    };

    private static String domainUrl = domainUrls[1];

    private static int apiVersion = 1;

    private static String roomIdPath = "/room/getroomid";

    public static String getDomainUrl() {
        if (TextUtils.isEmpty(domainUrl)) {
            LogE("WRTC", "音视频通话域名URL为空，请先调用setDomainUrl接口设置!");
        }
        return domainUrl;
    }

    /**
     * Null or empty values are logged as errors but are still stored.
     */
    public static void setDomainUrl(String domainUrl) {
        LogD("room", "音视频通话，设置的域名URL为:" + domainUrl);
        if (TextUtils.isEmpty(domainUrl)) {
            LogE("room", "设置的域名url为空");
        }

        WrtcUtil.domainUrl = domainUrl;
    }

    public static String getRoomIdUrl() {
        return domainUrl + roomIdPath;
    }

    public static void LogD(String pre, String str) {
        WRTCCoreUtils.LogD(pre, str);
    }

    public static void LogE(String pre, String str) {
        WRTCCoreUtils.LogE(pre, str);
    }

    public static void LogE(String pre, String str, Throwable th) {
        WRTCCoreUtils.LogE(pre, str, th);
    }

    public static void LogW(String pre, String str) {
        WRTCCoreUtils.LogW(pre, str);
    }

    /**
     * map转String
     *
     * @return JSON字符串
     */
    public static String convertMapToString(Map<String, String> params) {
        // A null map yields null, while an empty map yields {}.
        if (params == null) return null;
        JSONObject json = new JSONObject();
        // A null key or value throws here and is caught below, so the entries put before it are
        // still returned.
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey().toString(), entry.getValue().toString());
            }
        } catch (JSONException e) {
            WrtcUtil.LogE("ConstUtils", "convertMapToString JSONException: " + e.toString());
        } catch (Exception e2) {
            WrtcUtil.LogE("ConstUtils", "convertMapToString Exception: " + e2.toString());
        }
        return json.toString();
    }

    /**
     * 获取SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) return null;
        // From HONEYCOMB on, an extra mode bit is OR'ed with MODE_PRIVATE, while older releases
        // use MODE_PRIVATE alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? context.getSharedPreferences("WRTC",
                Context.MODE_PRIVATE | 4)
                : context.getSharedPreferences("WRTC", Context.MODE_PRIVATE);
    }

}
