package com.dortefen.wmdalite.logic;

import com.dortefen.wmdalite.LiteUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Checks every few seconds whether another process has finished the work this one waits for (its
 * mark is no longer held) and hands the saved value to the waiting callback.
 */
class SyncTask extends java.util.TimerTask {

    private static final long TIMEOUT_SECONDS = 300;
    private final MultiInstanceSync sync;

    SyncTask(MultiInstanceSync sync) {
        this.sync = sync;
    }

    @Override
    public void run() {
        synchronized (sync.lock) {
            for (Map.Entry<String, String> pending : new ArrayList<>(sync.pendingValues.entrySet())) {
                if (sync.isAccessed(pending.getKey(), TIMEOUT_SECONDS)) {
                    continue;
                }
                String value = LiteUtil.getPreferences(sync.mContext).getString(pending.getValue(), "");
                sync.pendingValues.remove(pending.getKey());
                MultiInstanceSync.ResultCallback callback = sync.callbacks.remove(pending.getValue());
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        }
    }
}
