package com.telnetor.sdk.net.request;

import com.telnetor.sdk.net.RequestTask;
import com.telnetor.sdk.task.TaskManager;

/** Queues request tasks on the TaskManager, grouped by the task's tag. */
public class BaseRequestManager {
    /** key identifies the request (its body); the group name used for cancelling is the tag. */
    protected void addTask(String key, RequestTask task) {
        TaskManager.getInstance().submit(task.tag, task);
    }
}
