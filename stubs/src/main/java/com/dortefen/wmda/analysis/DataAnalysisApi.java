package com.dortefen.wmda.analysis;

import android.content.Context;
import android.util.Log;

import com.dortefen.wmda.analysis.api.IDataAnalysisClient;

import java.util.Map;

/**
 * Stand-in for the WMDA data analysis SDK (not available here; there is no analytics server).
 * Clients write each event to the console log ("WMDA-DA" tag) when console logging is on, and
 * drop it without privacy consent.
 */
public class DataAnalysisApi {

    private static final String VERSION = "stand-in-1";
    private static boolean sConsoleLog;
    private static boolean sPrivacyGranted = true;

    public static void setConsoleLogEnable(Boolean enable) {
        sConsoleLog = enable != null && enable;
    }

    public static void setPrivacyGranted(boolean granted) {
        sPrivacyGranted = granted;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static IDataAnalysisClient create(Context context, final String appId, String appKey) {
        return new IDataAnalysisClient() {
            @Override
            public void trackEvent(long eventId, Map<String, String> eventInfo) {
                if (sPrivacyGranted && sConsoleLog) {
                    Log.i("WMDA-DA", appId + " trackEvent " + eventId + " " + eventInfo);
                }
            }
        };
    }
}
