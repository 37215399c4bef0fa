/*
 * Runs posted NamedRunnables in turn on one HandlerThread, started when the singleton is built,
 * and tracks each by a code from 1 upward. A code sits in the pending set from posting until its
 * task starts; running then holds it until the task returns or throws. removeTask takes a task out
 * of the queue only while it is still pending. One lock guards the maps, the set and both
 * counters.
 */
package com.dortefen.loginsdk.handler;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs the SDK's background tasks one after another on one handler thread. Each posted task gets
 * a code above 0 that tells whether it is still pending or running.
 */
final class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final HandlerThread thread;
    private final Handler handler;
    private final Object lock = new Object();
    /**
     * Both maps are keyed by the task object, so posting the same NamedRunnable again replaces its
     * earlier entries.
     */
    private final Map<NamedRunnable, Runnable> wrappers = new HashMap<>();
    private final Map<NamedRunnable, Integer> codes = new HashMap<>();
    private final Set<Integer> pending = new HashSet<>();
    /**
     * 0 means no task is running; codes start at 1, so 0 is never a task's code.
     */
    private int running = 0;
    private int nextCode = 1;

    private TaskManager() {
        thread = new HandlerThread("loginsdk-task");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * The wrapper clears the task's entries and marks it running under the lock before it runs. A
     * removeTask call after that finds nothing to remove and can't stop the task.
     */
    int postTask(final NamedRunnable runnable) {
        final int code;
        synchronized (lock) {
            code = nextCode++;
            pending.add(code);
        }
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    pending.remove(code);
                    wrappers.remove(runnable);
                    codes.remove(runnable);
                    running = code;
                }
                try {
                    runnable.run();
                } finally {
                    synchronized (lock) {
                        running = 0;
                    }
                }
            }
        };
        synchronized (lock) {
            wrappers.put(runnable, wrapper);
            codes.put(runnable, code);
        }
        handler.post(wrapper);
        return code;
    }

    void removeTask(NamedRunnable runnable) {
        Runnable wrapper;
        synchronized (lock) {
            wrapper = wrappers.remove(runnable);
            Integer code = codes.remove(runnable);
            if (code != null) {
                pending.remove(code);
            }
        }
        // Null when the task has already started or was never posted; then nothing is removed.
        if (wrapper != null) {
            handler.removeCallbacks(wrapper);
        }
    }

    boolean isTaskRunning(int code) {
        synchronized (lock) {
            return running == code;
        }
    }

    boolean isTaskPending(int code) {
        synchronized (lock) {
            return pending.contains(code);
        }
    }

    HandlerThread getHandlerThread() {
        return thread;
    }
}
