package com.dortefen.mobile.base.app.request;

import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.task.MyRunnable;

/**
 * Base of the request centres: each request runs as a task queued under its tag, so tasks can be
 * cleared by tag.
 */
public class BaseRequestCenter {

    protected void execute(String tag, MyRunnable runnable) {
        AsyncTaskManager.getInstance().executeTask(tag, runnable);
    }
}
