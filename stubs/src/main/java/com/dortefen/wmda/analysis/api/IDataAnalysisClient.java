package com.dortefen.wmda.analysis.api;

import java.util.Map;

/**
 * Stand-in for the WMDA data analysis SDK (not available here): a client that tracks events
 * of one app id.
 */
public interface IDataAnalysisClient {

    void trackEvent(long eventId, Map<String, String> eventInfo);
}
