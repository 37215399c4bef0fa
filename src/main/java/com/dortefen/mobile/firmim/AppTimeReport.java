/*
 * Measures start-up timing and sends each measurement as an analytics event. appStart stamps a
 * shared start time, and appInitComplete, firstPageShow and mainPageShowComplete each report the
 * milliseconds elapsed since that stamp through report, so appStart has to run before the others
 * for the durations to mean anything.
 */
package com.dortefen.mobile.firmim;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.androidcomponent.util.ProcessUtil;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;

import java.util.Properties;

public final class AppTimeReport {
    private static final String APP_REPORT_EVENT = "app_report_time";
    /**
     * Epoch milliseconds written by appStart and read by every reporting method; it stays 0 until
     * appStart runs.
     */
    private static long startTimeMillis = 0l;
    /**
     * Once set, later firstPageShow calls report nothing, so only the first recognised page of the
     * process is timed.
     */
    private static boolean firstPageReported = false;

    public static void appInitComplete() {
        long current = System.currentTimeMillis();
        report("appStart", current - startTimeMillis);
    }

    public static void appStart() {
        startTimeMillis = System.currentTimeMillis();
    }

    public static void firstPageShow(Activity activity) {
        if (!firstPageReported && activity != null) {
            String pageType = "";
            if (activity instanceof MainActivity) {
                pageType = "main";
            } else if (activity instanceof LoginActivity) {
                pageType = "login";
            } else if (activity instanceof ChatActivity2) {
                pageType = "chat";
            } else if (activity instanceof WebActivity) {
                pageType = "web";
            } else {
                pageType = "other";
            }
            // An unrecognised activity returns before the flag is set, so a later MainActivity
            // resume can still be the one reported.
            if (pageType.equals("other")) {
                return;
            }
            firstPageReported = true;
            long current = System.currentTimeMillis();
            report(pageType, current - startTimeMillis);
        }
    }

    public static void mainPageShowComplete() {
        long current = System.currentTimeMillis();
        report("mainComplete", current - startTimeMillis);
    }

    /**
     * consumeTime is stored as a decimal string, and the process property is added only when a
     * non-empty process name is found.
     */
    public static void report(String type, long time) {
        Properties properties = new Properties();
        properties.setProperty("flag", "new");
        properties.setProperty("type", type);
        properties.setProperty("consumeTime", time + "");
        String process = ProcessUtil.getCruProcessName(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(process)) {
            properties.setProperty("process", process);
        }
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), APP_REPORT_EVENT, properties);
    }
}
