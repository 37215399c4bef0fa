/*
 * Holds two event-name strings for JavaScript API call and location events.
 */
package com.dortefen.mobile.plugin.weblib;

public interface WebConstant {

    public static final String EVENT_ANDROID_JS_API_CALL = "android_js_api_call";

    public static final String EVENT_ANDROID_JS_API_LOCATION = "android_js_api_location";
}
