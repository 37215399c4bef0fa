package com.dortefen.wbpush.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task again after the next of the given delays; after the last delay retry() does
 * nothing until cancel() starts the series over.
 */
public class RetryScheduler {
    private final int[] intervals;
    private final Runnable task;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int attempt = 0;

    public RetryScheduler(int[] intervals, Runnable task) {
        this.intervals = intervals;
        this.task = task;
    }

    public synchronized void retry() {
        if (attempt < intervals.length) {
            handler.postDelayed(task, intervals[attempt++]);
        }
    }

    public synchronized void cancel() {
        handler.removeCallbacks(task);
        attempt = 0;
    }
}
