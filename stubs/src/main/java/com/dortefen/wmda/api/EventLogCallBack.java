package com.dortefen.wmda.api;

/**
 * Stand-in for the WMDA analytics SDK (not available here): receives the SDK's log lines, one
 * for each event it records.
 */
public interface EventLogCallBack {

    void onEventLog(String log);

    void onEventLog(String log, Throwable throwable);
}
