/*
 * Lazily creates shared executors: a main-thread executor backed by a Handler on the main looper,
 * a CPU-bound pool, an I/O pool and a single-thread refresh pool. runOnUiThread runs a task inline
 * when the caller is already on the main thread, and otherwise posts it through the main executor,
 * so it then runs later.
 */
package com.dortefen.mobile.imlib.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {

    /**
     * Pool sizes come from this count; with 8 cores, for example, the calculate pool has 9 threads
     * and the I/O pool has 17.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    private static Executor mainExecutor;
    private static Executor calculateExecutor;
    private static Executor ioExecutor;
    private static volatile Handler mainHandler;
    /**
     * Has at most one worker and an unbounded queue, so refresh tasks run one at a time in
     * submission order; with a core size of 0, the worker exits after 10 seconds idle.
     */
    private static final ThreadPoolExecutor refreshExecutor = new ThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());

    /**
     * Calls getMainHandler first so that the posting executor finds mainHandler already set.
     */
    private static Executor getMainExecutor() {
        getMainHandler();
        if (mainExecutor == null) {
            synchronized (ExecutorUtil.class) {
                mainExecutor = new Executor() {
                    @Override
                    public void execute(@NonNull Runnable command) {
                        mainHandler.post(command);
                    }
                };
            }
        }
        return mainExecutor;
    }

    public synchronized static Executor getCalculateExecutor() {
        if (calculateExecutor == null) {
            // Core size equals maximum size and the queue is unbounded, so extra tasks wait rather
            // than start new threads. Core threads stay alive because core timeout is not enabled,
            // which leaves the 10-second keep-alive without effect.
            calculateExecutor = new ThreadPoolExecutor(cpuCount + 1, cpuCount + 1, 10L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>());
        }
        return calculateExecutor;
    }

    public synchronized static Executor getIOExecutor() {
        if (ioExecutor == null) {
            ioExecutor = new ThreadPoolExecutor(cpuCount * 2 + 1, cpuCount * 2 + 1, 15L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>());
            ((ThreadPoolExecutor) (ioExecutor)).allowCoreThreadTimeOut(true);
        }
        return ioExecutor;
    }

    /**
     * Double-checked creation: the field is volatile, so other threads see the fully built
     * Handler.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ExecutorUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static Executor getRefreshExecutor() {
        return refreshExecutor;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runs synchronously on the main thread but asynchronously elsewhere, so callers must not
        // depend on either ordering.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

}
