package com.dortefen.wrtccore;

import java.util.Map;

/**
 * Receives the media engine's log lines and log events.
 */
public interface OnNativeLoggingCallback {
    void onLogCallBack(String logMsg);

    void onLogEventCallBack(Map<String, String> logMap);
}
