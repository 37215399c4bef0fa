/*
 * A Logger adapter that accepts every priority and tag and writes each message to MisLog at debug
 * level, dropping the priority.
 */
package com.dortefen.mobile.firmim.logic.initialization;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.LogAdapter;
import com.dortefen.mobile.lib.log.MisLog;

public class MisFileLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        MisLog.d(tag, message);
    }

    @Override
    public boolean isLoggable(int priority, @Nullable String tag) {
        return true;
    }
}
