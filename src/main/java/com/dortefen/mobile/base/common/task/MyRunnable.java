/*
 * Base for work run by BaseAsyncTask. start() runs the body only while the cancel flag is unset,
 * and the wrapping task writes the state field at each stage.
 */
package com.dortefen.mobile.base.common.task;

/**
 * 异步任务的基类
 * 请根据实际情况复写onCancelled onPause方法
 */
public abstract class MyRunnable implements Runnable {
    protected String tag;
    protected boolean isCancel = false;
    protected AsyncTaskState state;//状态

    /**
     * @param tag 请传输tag
     */
    public MyRunnable(String tag) {
        this.tag = tag;
    }

    /**
     * 取消这个task
     */
    public boolean cancel() {
        isCancel = true;
        return isCancel;
    }


    public void onCancelled() {
    }

    public void onPause() {
    }

    public boolean pause() {
        return false;
    }


    public AsyncTaskState getState() {
        return state;
    }

    public void setState(AsyncTaskState state) {
        this.state = state;
    }

    /**
     * 启动
     */
    public void start() {
        // The flag is checked once before run(), so setting it later does not stop a run already
        // under way.
        if (isCancel)
            return;
        run();
    }

}
