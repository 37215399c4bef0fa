package com.zenvelor.core.other;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for clip writing, release and compose tasks. Those tasks loop until their work
 * ends, so the pool grows as needed instead of queueing them behind each other.
 */
public class ThreadPoolHelper {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPool() {
        return pool;
    }
}
