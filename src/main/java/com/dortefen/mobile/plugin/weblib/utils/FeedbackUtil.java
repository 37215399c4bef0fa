/*
 * Records, per app and page, whether the feedback prompt was already shown. It stores a boolean in
 * the "webapp_feedback" preferences under appId + "_" + url + a fixed suffix; hasFeedbackPopShow
 * reads it and saveFeedbackPopShow sets it to true.
 */
package com.dortefen.mobile.plugin.weblib.utils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;

public class FeedbackUtil {
    private static final String FEEDBACK_APP_SUFFIX = "_isScoreDirectorViewShowed";
    private static final String FEEDBACK_SP_NAME = "webapp_feedback";

    public static boolean hasFeedbackPopShow(String appId, String url) {
        boolean hasShow = false;
        try {
            // Any failure reading preferences is logged and reported as not yet shown.
            hasShow = SpHelper.getInstance(BaseApplication.getAppContext()).getSP(FEEDBACK_SP_NAME, 0)
                    .getBoolean(appId + "_" + url + FEEDBACK_APP_SUFFIX, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasShow;
    }

    public static void saveFeedbackPopShow(String appId, String url) {
        try {
            SpHelper.getInstance(BaseApplication.getAppContext()).put(FEEDBACK_SP_NAME, 0, appId + "_" + url + FEEDBACK_APP_SUFFIX, Boolean.TRUE, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
