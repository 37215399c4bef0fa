/*
 * Job is the base unit of work: subclasses supply run(), PayTask2 updates its TaskState at each
 * lifecycle step and calls onAborted on cancellation, and cancel() only raises the flag.
 */
package com.telnetor.sdk.task;

/**
 * 任务实体
 */
public abstract class Job implements Runnable {

    protected String name;

    protected TaskState state;

    protected boolean cancelled = false;

    /**
     * 任务构造
     *
     * @param name 任务名，任务名仅用于分组
     */
    public Job(String name) {
        this.name = name;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public boolean cancel() {
        this.cancelled = true;
        return true;
    }

    /**
     * 终止回调
     */
    public void onAborted() {
    }

    public TaskState getState() {
        return state;
    }
}
