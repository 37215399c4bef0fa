// Stand-in for the Getui SDK (not served): a task for GTSchedulerManager, run once after its delay.
package com.igexin.base.scheduler;

import java.util.concurrent.TimeUnit;

public abstract class BaseTask implements Runnable {
    private final long delay;
    private final TimeUnit unit;

    protected BaseTask(long delay, TimeUnit unit) {
        this.delay = delay;
        this.unit = unit;
    }

    public long getDelay() {
        return delay;
    }

    public TimeUnit getUnit() {
        return unit;
    }
}
