/*
 * Limits background tasks so at most two run at once while the rest wait in FIFO order. Callers
 * pass a BaseAsyncTask, or a tag plus a MyRunnable that gets wrapped with this manager as its
 * callback, to executeTaskOnExecutor. That method either starts the task and records it in
 * runningQueue, or parks it in waitingQueue. When a task reports CANCEL or COMPLETE through
 * onActionCallBack, onTaskComplete frees its slot and starts the next waiting task. The queues and
 * executor are static, so every caller shares one limit through the singleton.
 */
package com.dortefen.mobile.base.app.msg;

import com.dortefen.mobile.base.common.callback.IActionCallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskState;
import com.dortefen.mobile.base.common.task.BaseAsyncTask;
import com.dortefen.mobile.base.common.task.MyRunnable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SendMsgStateManager implements IActionCallBack {

    private static final int CORE_POOL_SIZE = 2;

    private static SendMsgStateManager mInstance;

    private static LinkedBlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<>();
    /**
     * Because poolQueue is unbounded, ThreadPoolExecutor only adds threads beyond the core count
     * when the queue rejects work, so this pool does not grow past its two core threads despite
     * the maximum of 200.
     */
    private static ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, 200, 10,
            TimeUnit.SECONDS, poolQueue);

    private static LinkedBlockingQueue<BaseAsyncTask> waitingQueue = new LinkedBlockingQueue<>();
    /**
     * Bounded to CORE_POOL_SIZE; executeTaskOnExecutor checks its size before offering, and
     * entries leave it only in onTaskComplete.
     */
    private static LinkedBlockingQueue<BaseAsyncTask> runningQueue =
            new LinkedBlockingQueue<>(CORE_POOL_SIZE);

    private SendMsgStateManager() {}

    public static SendMsgStateManager getInstance() {
        if(mInstance == null) {
            synchronized (SendMsgStateManager.class) {
                if(mInstance == null) {
                    mInstance = new SendMsgStateManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops tasks that have not started yet, both those queued inside the executor and those
     * waiting for a slot; tasks already in runningQueue keep running.
     */
    public void initQueue() {
        if(poolQueue != null) {
            poolQueue.clear();
        }
        waitingQueue.clear();
    }

    public void clearQueue() {
        if(poolQueue != null) {
            poolQueue.clear();
        }
        waitingQueue.clear();

        // Running tasks are cancelled here but stay in runningQueue until their callback reaches
        // onTaskComplete.
        for(BaseAsyncTask needRemoveTask : runningQueue) {
            cancelTask(needRemoveTask);
        }
    }

    public void cancelTask(BaseAsyncTask task) {
        task.cancel(true);
        MyRunnable runnable = task.getRunnable();
        if(runnable != null) {
            runnable.cancel();
        }
    }

    /**
     * Waiting matches are removed outright and never start, while running matches are cancelled
     * and keep their slot until onTaskComplete.
     */
    public void clearTasksByWholeTag(String wholeTag) {
        Iterator<BaseAsyncTask> waitingIterator = waitingQueue.iterator();
        while (waitingIterator.hasNext()) {
            BaseAsyncTask waitingTask = waitingIterator.next();
            if (waitingTask.compareWholeTag(wholeTag)) {
                waitingIterator.remove();
            }
        }

        for (BaseAsyncTask runningTask : runningQueue) {
            if (runningTask.compareWholeTag(wholeTag)) {
                cancelTask(runningTask);
            }
        }
    }

    /**
     * Same flow as clearTasksByWholeTag, but matching through compareByStartTag.
     */
    public void clearTasksByStartTag(String wholeTag) {
        Iterator<BaseAsyncTask> waitingIterator = waitingQueue.iterator();
        while (waitingIterator.hasNext()) {
            BaseAsyncTask waitingTask = waitingIterator.next();
            if (waitingTask.compareByStartTag(wholeTag)) {
                waitingIterator.remove();
            }
        }

        for (BaseAsyncTask runningTask : runningQueue) {
            if (runningTask.compareByStartTag(wholeTag)) {
                cancelTask(runningTask);
            }
        }
    }

    /**
     * Resumed tasks go through executeTask, so they run on sExecutor even if they were first
     * submitted with another executor.
     */
    protected void executeNextTask() {
        BaseAsyncTask task = waitingQueue.poll();
        if (task != null) {
            executeTask(task);
        }
    }

    public void executeTask(BaseAsyncTask task) {
        executeTaskOnExecutor(sExecutor, task);
    }

    public void executeTask(String tag, MyRunnable runnable) {
        BaseAsyncTask task = new BaseAsyncTask(tag, runnable, this);
        executeTask(task);
    }

    public void executeTaskOnExecutor(Executor executor, String tag, MyRunnable runnable) {
        BaseAsyncTask task = new BaseAsyncTask(tag, runnable, this);
        executeTaskOnExecutor(executor, task);
    }

    public void executeTaskOnExecutor(Executor executor, BaseAsyncTask task) {
        // Example: with two tasks running, a third is queued; when one finishes, onTaskComplete
        // drops runningQueue to one entry and executeNextTask starts the third.
        if (runningQueue.size() == CORE_POOL_SIZE) {
            waitingQueue.offer(task);
        } else {
            runningQueue.offer(task);
            if(executor != null) {
                task.executeOnExecutor(executor, task);
            } else {
                task.executeOnExecutor(sExecutor, task);
            }
        }
    }

    @Override
    public void onActionCallBack(int code, Object obtainObject, HashMap param) {
        // Codes are matched against AsyncTaskState ordinals; both cancel and complete free a slot,
        // and any other code is ignored.
        if(code == AsyncTaskState.CANCEL.ordinal()) {
            onTaskComplete((BaseAsyncTask)obtainObject);
        } else if(code == AsyncTaskState.COMPLETE.ordinal()) {
            onTaskComplete((BaseAsyncTask)obtainObject);
        }
    }

    protected void onTaskComplete(BaseAsyncTask completeTask) {
        if (runningQueue.contains(completeTask)) {
            runningQueue.remove(completeTask);
        }
        executeNextTask();
    }

}
