package com.dortefen.wrtc.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The signaling's own thread: tasks run one after another in the order they were queued.
 * requestStop lets the queued tasks finish, then the thread ends; later tasks are dropped.
 */
public class RoomTransport {

    private ExecutorService executor;

    public synchronized void requestStart() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void requestStop() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    public synchronized void execute(Runnable task) {
        if (executor == null) {
            return;
        }
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            WrtcUtil.LogW("RoomTransport", "task after stop dropped");
        }
    }
}
