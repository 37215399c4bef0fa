package com.dortefen.xxzl.vcode.vendor;

import android.util.Log;

import org.json.JSONObject;

/**
 * The captcha's event log (app, captcha, level, event and its fields).
 */
public final class Reporter {

    private Reporter() {
    }

    public static void report(String appId, String responseId, int level, String event, JSONObject args) {
        Log.d("CaptchaReporter", appId + " " + responseId + " " + level + " " + event + " " + (args == null ? "" : args));
    }
}
