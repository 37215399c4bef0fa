package com.dortefen.loginsdk.report;

import com.dortefen.loginsdk.tracker.ActionLogBuilder;

/**
 * Reports a page event by its code.
 */
public final class EventReporter {

    private EventReporter() {
    }

    public static void report(long code) {
        ActionLogBuilder.create(code).report();
    }
}
