/*
 * Builds the form for captcha/check. appid and ntp are set in the constructor; language, response
 * id and the user's data are added by chained setters that write into one map.
 */
package com.dortefen.xxzl.vcode.vendor;

import com.dortefen.xxzl.vcode.net.CaptchaHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends what the user did on the captcha (captcha/check) for the server's verdict.
 */
public class CheckRequest implements CaptchaHttpRequest {

    /**
     * Setting a field twice keeps the last value, and null values are dropped when the form is
     * posted.
     */
    private final Map<String, String> fields = new HashMap<>();

    public CheckRequest(String appId, boolean ntpEnabled) {
        fields.put("appid", appId);
        fields.put("ntp", ntpEnabled ? "1" : "0");
    }

    public CheckRequest setLanguage(String language) {
        fields.put("lang", language);
        return this;
    }

    public CheckRequest setResponseId(String responseId) {
        fields.put("responseId", responseId);
        return this;
    }

    public CheckRequest setData(String data) {
        fields.put("data", data);
        return this;
    }

    @Override
    public String path() {
        return "captcha/check";
    }

    @Override
    public Map<String, String> fields() {
        // Returns the map itself, so later setter calls show up in it.
        return fields;
    }
}
