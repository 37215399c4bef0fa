/*
 * Runs message tasks one at a time. The running queue has a capacity of one, and every other task
 * waits in a FIFO waiting queue. Tasks built here get this manager as their action callback. When
 * a task reports CANCEL or COMPLETE, onTaskComplete frees the slot and starts the next waiting
 * task. All queues and the executor are static, so the single instance only coordinates shared
 * state.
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

public class ReceiveMsgManager implements IActionCallBack {

    private static ReceiveMsgManager mInstance;
    private static final int CORE_POOL_SIZE = 1;
    /**
     * The executor's work queue is unbounded, so ThreadPoolExecutor never grows past its one core
     * thread, and the 200 maximum is not reached.
     */
    private static LinkedBlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<Runnable>();
    private static LinkedBlockingQueue<BaseAsyncTask> waitingQueue = new LinkedBlockingQueue<BaseAsyncTask>();
    /**
     * With a capacity equal to CORE_POOL_SIZE, at most one task counts as running at any time.
     */
    private static LinkedBlockingQueue<BaseAsyncTask> runningQueue = new LinkedBlockingQueue<BaseAsyncTask>(CORE_POOL_SIZE);

    private static ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(1/**核心线程池大小*/, 200/**线程池最大线程数*/, 10, TimeUnit.SECONDS, poolQueue);

    private ReceiveMsgManager() {
    }

    public static ReceiveMsgManager getInstance() {
        if (mInstance == null) {
            synchronized (ReceiveMsgManager.class) {
                if (mInstance == null) {
                    mInstance = new ReceiveMsgManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * This cancels the task and its runnable but leaves the task in runningQueue. The slot is
     * freed only when the task reports back through onActionCallBack.
     */
    public void cancelTask(BaseAsyncTask task) {
        task.cancel(true);
        MyRunnable runnable = task.getRunnable();
        if (runnable != null) {
            runnable.cancel();
        }
    }

    /**
     * Drops pending executor work and every waiting task, then cancels the running one.
     */
    public void clearQueue() {
        if (poolQueue != null) {
            poolQueue.clear();
        }
        waitingQueue.clear();
        for (BaseAsyncTask t : runningQueue) {
            cancelTask(t);
        }
    }

    /**
     * Matching waiting tasks are discarded without being cancelled. A matching running task is
     * cancelled.
     */
    public void clearTasksByStartTag(String startTag) {
        Iterator<BaseAsyncTask> iterator = waitingQueue.iterator();
        while (iterator.hasNext()) {
            BaseAsyncTask task = iterator.next();
            if (task.compareByStartTag(startTag)) {
                iterator.remove();
            }
        }
        for (BaseAsyncTask t : runningQueue) {
            if (t.compareByStartTag(startTag)) {
                cancelTask(t);
            }
        }
    }

    public void clearTasksByWholeTag(String wholeTag) {
        Iterator<BaseAsyncTask> iterator = waitingQueue.iterator();
        while (iterator.hasNext()) {
            BaseAsyncTask task = iterator.next();
            if (task.compareWholeTag(wholeTag)) {
                iterator.remove();
            }
        }
        for (BaseAsyncTask t : runningQueue) {
            if (t.compareWholeTag(wholeTag)) {
                cancelTask(t);
            }
        }
    }

    protected void executeNextTask() {
        BaseAsyncTask _task = waitingQueue.poll();
        if (_task != null) {
            executeTask(_task);
        }
    }

    public void executeTask(BaseAsyncTask task) {
        executeTaskOnExecutor(sExecutor, task);
    }

    /**
     * Synchronized on the instance, like onTaskComplete, so the size check and the offer cannot
     * interleave with a removal. Example: while A runs, B goes to waitingQueue and starts once A
     * completes.
     */
    public synchronized void executeTaskOnExecutor(Executor executor, BaseAsyncTask task) {
        if (runningQueue.size() == CORE_POOL_SIZE) {
            waitingQueue.offer(task);
        } else {
            runningQueue.offer(task);
            // A null executor falls back to the shared sExecutor.
            if (executor != null) {
                task.executeOnExecutor(executor, task);
            } else {
                task.executeOnExecutor(sExecutor, task);
            }
        }
    }

    /**
     * Unlike clearQueue, this leaves the running task alone.
     */
    public void initQueue() {
        if (poolQueue != null) {
            poolQueue.clear();
        }
        waitingQueue.clear();
    }

    @Override
    public void onActionCallBack(int what, Object object, HashMap hashMap) {
        // CANCEL and COMPLETE both free the slot, and other states are ignored. The object must be
        // the BaseAsyncTask itself, or the cast throws.
        if (what == AsyncTaskState.CANCEL.ordinal()) {
            BaseAsyncTask task = (BaseAsyncTask) object;
            onTaskComplete(task);
        } else if (what == AsyncTaskState.COMPLETE.ordinal()) {
            BaseAsyncTask task = (BaseAsyncTask) object;
            onTaskComplete(task);
        }
    }

    /**
     * The next waiting task is started even when the given task was not running, because
     * executeTaskOnExecutor checks the slot again.
     */
    protected synchronized void onTaskComplete(BaseAsyncTask task) {
        if (runningQueue.contains(task)) {
            runningQueue.remove(task);
        }
        executeNextTask();
    }

    public void executeTask(String startTag, MyRunnable r) {
        BaseAsyncTask _task = new BaseAsyncTask(startTag, r, this);
        executeTask(_task);
    }

    public void executeTaskOnExecutor(Executor executor, String startTag, MyRunnable r) {
        BaseAsyncTask _task = new BaseAsyncTask(startTag, r, this);
        executeTaskOnExecutor(executor, _task);
    }
}
