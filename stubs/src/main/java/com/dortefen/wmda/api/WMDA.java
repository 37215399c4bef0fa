package com.dortefen.wmda.api;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the WMDA analytics SDK (not available here; there is no analytics server). It
 * keeps the user, page and view attributes it is given, adds them to each tracked event and
 * writes the event to the EventLogCallBack of the config as "trackEvent <id> <attributes>";
 * attribute changes are written there too. Before init or without privacy consent events are
 * dropped.
 */
public class WMDA {

    private static WMDAConfig sConfig;
    private static boolean sPrivacyGranted = true;
    private static final Map<String, String> sAttributes = new HashMap<>();
    private static final Map<Object, String> sTags = Collections.synchronizedMap(new WeakHashMap<Object, String>());
    private static final List<String> sFragmentWhiteList = new ArrayList<>();
    private static boolean sShowCirclableView;

    public static synchronized void init(WMDAConfig config) {
        sConfig = config;
        log("init appId=" + config.appID + " debug=" + config.debug);
    }

    public static synchronized void setPrivacyGranted(boolean granted) {
        sPrivacyGranted = granted;
        log("privacyGranted=" + granted);
    }

    private static void log(String line) {
        WMDAConfig config = sConfig;
        if (config != null && config.eventLogCallBack != null) {
            config.eventLogCallBack.onEventLog(line);
        }
    }

    private static synchronized void setAttribute(String key, String value) {
        sAttributes.put(key, value);
        log("set " + key + "=" + value);
    }

    public static void setUserID(String userId) {
        setAttribute("userId", userId);
    }

    public static void setUS1(String key, String value) {
        setAttribute("us1", key + ":" + value);
    }

    public static void setUS2(String key, String value) {
        setAttribute("us2", key + ":" + value);
    }

    public static void setArea(String area) {
        setAttribute("area", area);
    }

    public static void setLocation(String lat, String lon) {
        setAttribute("location", lat + "," + lon);
    }

    public static void setGPSArea(String gpsArea) {
        setAttribute("gpsArea", gpsArea);
    }

    public static void setPageID(Activity activity, long pageId) {
        sTags.put(activity, "pageId=" + pageId);
    }

    public static void setPageVariable(Activity activity, HashMap<String, String> variable) {
        sTags.put(activity, "pageVariable=" + variable);
    }

    public static void setPageVariable(Fragment fragment, HashMap<String, String> variable) {
        sTags.put(fragment, "pageVariable=" + variable);
    }

    public static void setViewID(View view, long id) {
        sTags.put(view, "viewId=" + id);
    }

    public static void setCateID(View view, int location, String cateId) {
        sTags.put(view, "cateId=" + location + ":" + cateId);
    }

    public static void trackBanner(View view) {
        sTags.put(view, "banner");
    }

    public static void ignoreView(View view) {
        sTags.put(view, "ignored");
    }

    public static void traceWebView(WebView webView) {
        sTags.put(webView, "traced");
    }

    public static void trackFragment(Object fragmentManager, Object fragment) {
        sTags.put(fragment, "tracked");
    }

    public static synchronized void setAutoTrackFragmentWhiteList(List<String> fragments) {
        sFragmentWhiteList.clear();
        if (fragments != null) {
            sFragmentWhiteList.addAll(fragments);
        }
    }

    public static void enableShowCirclableView(boolean show) {
        sShowCirclableView = show;
    }

    public static void trackEvent(long eventId, Map<String, String> params) {
        record(eventId, null, params);
    }

    public static void trackEvent(Activity activity, long eventId, Map<String, String> params) {
        record(eventId, activity, params);
    }

    private static synchronized void record(long eventId, Object page, Map<String, String> params) {
        if (sConfig == null || !sPrivacyGranted) {
            return;
        }
        Map<String, String> event = new HashMap<>(sAttributes);
        if (params != null) {
            event.putAll(params);
        }
        String pageTag = page == null ? null : sTags.get(page);
        if (pageTag != null) {
            event.put("page", pageTag);
        }
        log("trackEvent " + eventId + " " + event);
    }
}
