/*
 * Runs BaseAsyncTask jobs with at most eight admitted at once. A task offered to the full, bounded
 * runningQueue goes to waitingQueue instead; otherwise it starts on the given or default executor.
 * Each task reports to this manager as its IActionCallBack, and on CANCEL or COMPLETE the manager
 * removes it and starts the oldest waiting task. All queues and the executor are static.
 */
package com.dortefen.mobile.base.common.task;

import com.dortefen.mobile.base.common.callback.IActionCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务管理器,负责排队和执行具体的Task
 */
public class AsyncTaskManager implements IActionCallBack {
    /**
     * Also the capacity of runningQueue, which caps how many tasks are admitted at a time.
     */
    private static final int CORE_POOL_SIZE = 8;
    /**
     * Created on the first getInstance call, inside a lock on the class.
     */
    private static AsyncTaskManager mInstance;

    /**
     * 线程池的缓冲队列
     */
    private static LinkedBlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<>();
    /**
     * 当核心数不够的时候会放到这个等待队列中
     */
    private static LinkedBlockingQueue<BaseAsyncTask> waitingQueue = new LinkedBlockingQueue<>();
    /**
     * 正在执行的任务队列
     */
    private static LinkedBlockingQueue<BaseAsyncTask> runningQueue = new LinkedBlockingQueue<>(
            CORE_POOL_SIZE);
    /**
     * 默认的线程池
     */
    private static ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, 200, 10, TimeUnit.SECONDS,
            poolQueue);

    private AsyncTaskManager() {
    }

    public static AsyncTaskManager getInstance() {
        if (mInstance == null) {
            synchronized (AsyncTaskManager.class) {
                if (mInstance == null)
                    mInstance = new AsyncTaskManager();
            }
        }
        return mInstance;
    }

    private void cancelTask(BaseAsyncTask task) {
        if (task == null){
            return;
        }
        // cancel(true) may interrupt the worker thread. The task stays in runningQueue until its
        // CANCEL report reaches onTaskComplete.
        task.cancel(true);
        MyRunnable mRunnable = task.getRunnable();
        if (mRunnable != null){
            // Setting the runnable's flag keeps start() from calling run() if the task has not
            // reached it yet.
            mRunnable.cancel();
        }
    }

    /**
     * 清空线程池的缓冲队列和等待队列,并取消正在执行的任务
     */
    public void clearQueue() {
        // Running tasks are not removed here; each leaves runningQueue through its own CANCEL
        // report.
        if (poolQueue != null)
            poolQueue.clear();
        waitingQueue.clear();
        for (BaseAsyncTask r : runningQueue) {
            cancelTask(r);
        }
    }

    /**
     * 根据TAG前缀移除等待的任务,并取消正在执行的任务
     */
    public void clearTasksByStartTag(String startTAG) {
        Iterator<BaseAsyncTask> taskIterator = waitingQueue
                .iterator();
        while (taskIterator.hasNext()) {
            BaseAsyncTask r = taskIterator.next();
            // compareByStartTag never matches a task whose own tag is empty.
            if (r.compareByStartTag(startTAG)) {
                taskIterator.remove();
            }
        }

        for (BaseAsyncTask r : runningQueue) {
            if (r.compareByStartTag(startTAG)) {
                cancelTask(r);
            }
        }
    }

    /**
     * 以整个Tag来移除线程
     */
    public void clearTasksByWholeTag(String wholeTAG) {
        Iterator<BaseAsyncTask> taskIterator = waitingQueue
                .iterator();
        while (taskIterator.hasNext()) {
            BaseAsyncTask r = taskIterator.next();
            // compareWholeTag is false for an empty wholeTAG, so "" or null removes and cancels
            // nothing.
            if (r.compareWholeTag(wholeTAG)) {
                taskIterator.remove();
            }
        }
        for (BaseAsyncTask r : runningQueue) {
            if (r.compareWholeTag(wholeTAG)) {
                cancelTask(r);
            }
        }
    }

    /**
     * 尝试执行下一个任务
     */
    protected void executeNextTask() {
        // poll returns null when nothing waits, so a completion with no waiting task only frees a
        // slot.
        BaseAsyncTask r = waitingQueue.poll();
        if (r != null)
            executeTask(r);
    }

    /**
     * 执行这个任务的时候,如果核心线的数量超过了,我们将会将他装到一个等待的队列内
     */
    public void executeTask(BaseAsyncTask r) {
        executeTaskOnExecutor(sExecutor, r);
    }

    /**
     * 执行这个任务并附带一个线程池
     */
    public void executeTaskOnExecutor(Executor mExecutor, BaseAsyncTask r) {
        // offer fails without blocking once eight tasks are admitted. For example, a ninth call
        // while eight run lands in waitingQueue. A task that waited is later started through
        // executeTask, so it runs on sExecutor even if it was queued with another executor.
        if (!runningQueue.offer(r)) {
            waitingQueue.offer(r);
        } else {
            if (mExecutor != null) {
                // The task is passed as its own AsyncTask parameter, which doInBackground does not
                // read.
                r.executeOnExecutor(mExecutor, r);
            } else {
                r.executeOnExecutor(sExecutor, r);
            }
        }
    }

    /**
     * 初始化两个队列
     */
    public void initQueue() {
        if (poolQueue != null)
            poolQueue.clear();
        waitingQueue.clear();
    }

    @Override
    public void onActionCallBack(int resultCode, Object actionTag,
                                 HashMap params) {
        // CREATE, PREPARE and RUNNING reports are ignored, and only CANCEL and COMPLETE free a
        // slot.
        if (resultCode == AsyncTaskState.CANCEL.ordinal()) {
            onTaskComplete((BaseAsyncTask) actionTag);
        } else if (resultCode == AsyncTaskState.COMPLETE.ordinal()) {
            onTaskComplete((BaseAsyncTask) actionTag);
        }
    }

    /**
     * 一旦这个任务被完成的时候，无论是否完成,这个进程都应该被处理
     */
    protected void onTaskComplete(BaseAsyncTask r) {
        // A task that is not in runningQueue is skipped, but the next waiting task is still
        // started.
        if (runningQueue.contains(r)) runningQueue.remove(r);
        executeNextTask();
    }

    /**
     * 执行一个任务
     */
    public void executeTask(String startTAG, MyRunnable mRun) {
        BaseAsyncTask task = new BaseAsyncTask(startTAG, mRun, this);
        executeTask(task);
    }

    /**
     * 执行这个任务并关联一个线程池执行器
     */
    public void executeTaskOnExecutor(Executor mExecutor, String startTAG,
                                      MyRunnable mRun) {
        BaseAsyncTask task = new BaseAsyncTask(startTAG, mRun, this);
        executeTaskOnExecutor(mExecutor, task);
    }
}
