// Stand-in for the Getui SDK (not served): the scheduler that runs Getui's background tasks, each after its delay.
package com.igexin.base.api;

import com.igexin.base.scheduler.BaseTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class GTSchedulerManager {
    private static final GTSchedulerManager INSTANCE = new GTSchedulerManager();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "gt-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static GTSchedulerManager getInstance() {
        return INSTANCE;
    }

    public void submit(BaseTask task) {
        executor.schedule(task, task.getDelay(), task.getUnit());
    }
}
