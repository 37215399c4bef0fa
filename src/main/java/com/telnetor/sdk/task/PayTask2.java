/*
 * PayTask2 wraps a Job in an AsyncTask so TaskManager can run it on its pool, copying each
 * lifecycle step into the job's TaskState and reporting it to a TaskEventListener as that state's
 * ordinal. The order is CREATE in the constructor, PREPARE before execution, RUNNING on the worker
 * thread, then COMPLETE, or CANCEL if cancelled.
 */
package com.telnetor.sdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.telnetor.sdk.async.listener.TaskEventListener;

import java.util.HashMap;

/**
 * 一个任务
 */
public class PayTask2 extends AsyncTask {

    protected String name;

    protected Job job;

    private TaskEventListener listener;

    public PayTask2(String name, Job job, TaskEventListener listener) {
        this.name = name;
        this.job = job;
        this.listener = listener;
        job.setState(TaskState.CREATE);
        notifyListener(TaskState.CREATE.ordinal(), this, null);
    }

    /**
     * 获取任务实体
     *
     * @return 任务实体
     */
    public Job getJob() {
        return job;
    }

    public boolean matchesName(String name) {
        // Null or empty names never match, so a task created with no name cannot be cancelled by
        // name.
        return !TextUtils.isEmpty(name) && name.equals(this.name);
    }

    /**
     * 通知监听器任务状态的变更
     *
     * @param what 事件
     * @param obj  事件的发出体
     */
    protected void notifyListener(int what, Object obj, HashMap ext) {
        if (listener != null) {
            listener.onEvent(what, obj, ext);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        notifyListener(TaskState.RUNNING.ordinal(), this, null);
        job.setState(TaskState.RUNNING);
        try {
            job.run();
        } catch (Exception e) {
            job.setState(TaskState.ERROR);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Android calls this instead of onPostExecute once the task is cancelled, so TaskManager
        // still gets a finishing event and frees the slot.
        job.setState(TaskState.CANCEL);
        job.onAborted();
        notifyListener(TaskState.CANCEL.ordinal(), this, null);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (job.getState() != TaskState.ERROR) {
            job.setState(TaskState.COMPLETE);
        }
        notifyListener(TaskState.COMPLETE.ordinal(), this, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        job.setState(TaskState.PREPARE);
        notifyListener(TaskState.PREPARE.ordinal(), this, null);
    }
}
