package com.dortefen.wbpush.logger;

/**
 * Receives the push SDK's log lines.
 */
public interface ILogger {
    void d(String tag, String message);

    void e(String tag, String message);
}
