/*
 * Shares one scheduled executor across the process through a static instance, with four daemon
 * worker threads named "wpush-worker". Tasks can run at once, run with a Future to track them, or
 * run once after a delay in milliseconds.
 */
package com.dortefen.wbpush.utils;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The push SDK's worker threads.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    /**
     * A ScheduledThreadPoolExecutor keeps its four core threads and queues further tasks instead
     * of adding threads.
     */
    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "wpush-worker");
            // Daemon threads don't keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public void schedule(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
