/*
 * Receives log output, either as text lines or as key-value event maps.
 */
package com.dortefen.wrtc.api;

import java.util.Map;

public interface OnLoggingCallback {
    void onLogCallBack(String logData);

    void onLogEventCallBack(Map<String, String> logEventData);
}
