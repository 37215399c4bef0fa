package com.dortefen.loginsdk.actionlog;

/**
 * An action log entry on its way to the app.
 */
class ActionLogMessage {
    String category;
    String event;
    String[] params;
}
