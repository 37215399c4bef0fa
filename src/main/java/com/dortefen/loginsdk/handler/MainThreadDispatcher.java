/*
 * Sends runnables to the main thread through one Handler on the main Looper, so posts, delayed
 * posts and cancels share one queue.
 */
package com.dortefen.loginsdk.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度器
 */
final class MainThreadDispatcher {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    static void cancelCallback(final Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    static void postDelayedOnMain(final Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    static void runOnMain(final Runnable runnable) {
        // On the main thread the runnable runs inline, before this method returns; on any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (null != runnable) {
                runnable.run();
            }
        } else {
            handler.post(runnable);
        }
    }
}
