/*
 * Closes a Closeable that may be null; close logs an IOException through GLog, while closeQuietly
 * drops it.
 */
package com.dortefen.wchat.lib.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and readers; null is skipped.
 */
public class CloseUtil {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is caught; a runtime exception from close() still reaches the
            // caller.
            closeable.close();
        } catch (IOException e) {
            GLog.e("CloseUtil", "close failed: " + e.getMessage());
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
