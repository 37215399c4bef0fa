package com.dortefen.wblog.log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one background thread of the log module.
 */
public class ExecutorHolder {

    public static final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "wlog");
        thread.setDaemon(true);
        return thread;
    });
}
