package com.dortefen.loginsdk.report;

import com.dortefen.loginsdk.tracker.ActionLogBuilder;

/**
 * Logs a user action by its code.
 */
public final class ActionLogger {

    private ActionLogger() {
    }

    public static void log(long code) {
        ActionLogBuilder.create(code).report();
    }
}
