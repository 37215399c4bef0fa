package com.dortefen.mobile.plugin.weblib.utils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.Properties;

/**
 * Reports how long a page took to load, once its progress reaches 100 from a known start time.
 * Returns whether it reported, so the caller resets its start time only then.
 */
public class WebTimeReportUtil {
    public static boolean report(String url, String from, int progress, long startTime) {
        if (progress < 100 || startTime <= 0) {
            return false;
        }
        Properties properties = new Properties();
        properties.put("url", String.valueOf(url));
        properties.put("from", String.valueOf(from));
        properties.put("load_time", String.valueOf(System.currentTimeMillis() - startTime));
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "web_load_time", properties);
        return true;
    }
}
