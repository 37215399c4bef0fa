/*
 * Carries the form fields for fetching or submitting a captcha. The flag given to the constructor
 * picks the path, and the chained setters add optional fields to one shared map.
 */
package com.dortefen.xxzl.vcode.vendor;

import com.dortefen.xxzl.vcode.net.CaptchaHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a captcha (captcha/get), or submits a typed code for it (captcha/submit).
 */
public class CaptchaRequest implements CaptchaHttpRequest {

    /**
     * A HashMap, so the send order is unspecified. A setter given null stores null, and
     * RequestExecutor then leaves that field out.
     */
    private final Map<String, String> fields = new HashMap<>();
    private final boolean submit;

    public CaptchaRequest(String appId, boolean submit, boolean ntpEnabled) {
        this.submit = submit;
        fields.put("appid", appId);
        // appid and ntp are set here, so every request carries them even if no setter is called.
        fields.put("ntp", ntpEnabled ? "1" : "0");
    }

    public CaptchaRequest setLanguage(String language) {
        fields.put("lang", language);
        return this;
    }

    public CaptchaRequest setParams(String params) {
        fields.put("params", params);
        return this;
    }

    public CaptchaRequest setCode(String code) {
        fields.put("code", code);
        return this;
    }

    @Override
    public String path() {
        return submit ? "captcha/submit" : "captcha/get";
    }

    @Override
    public Map<String, String> fields() {
        // Returns the live map, not a copy, so setters called afterwards still change what gets
        // sent.
        return fields;
    }
}
