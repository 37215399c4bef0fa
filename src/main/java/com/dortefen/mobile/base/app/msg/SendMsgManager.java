/*
 * Runs outgoing message tasks one at a time through the same running-slot and waiting-queue scheme
 * as the receive side, with an added rate limit. The rate limit applies only to tasks pulled from
 * the waiting queue. executeNextTask keeps the last four start times and sleeps until at least
 * 1000 ms separate a start from the one four starts earlier. A task admitted directly into a free
 * slot skips this check. queueLock guards admission and removal, while executeNextTask is
 * synchronized on the instance.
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

public class SendMsgManager implements IActionCallBack {

    private static SendMsgManager mInstance;
    private static final int CORE_POOL_SIZE = 1;
    private static final int COM_Time_SIZE = 4;
    /**
     * Holds up to four start times, with the oldest at the head.
     */
    private static LinkedBlockingQueue<Long> timesQueue = new LinkedBlockingQueue<Long>(COM_Time_SIZE);


    private static LinkedBlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<Runnable>();
    private static LinkedBlockingQueue<BaseAsyncTask> waitingQueue = new LinkedBlockingQueue<BaseAsyncTask>();
    private static LinkedBlockingQueue<BaseAsyncTask> runningQueue = new LinkedBlockingQueue<BaseAsyncTask>(CORE_POOL_SIZE);

    /**
     * Because poolQueue is unbounded, the pool stays at its single core thread.
     */
    private static ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(1/**核心线程池大小*/, 200/**线程池最大线程数*/, 10, TimeUnit.SECONDS, poolQueue);

    /**
     * Pairs the size check and offer in executeTaskOnExecutor with the removal in onTaskComplete.
     * The throttling sleep in executeNextTask happens outside this lock.
     */
    private final Object queueLock = new Object();


    private SendMsgManager() {
    }

    public static SendMsgManager getInstance() {
        if (mInstance == null) {
            synchronized (SendMsgManager.class) {
                if (mInstance == null) {
                    mInstance = new SendMsgManager();
                }
            }
        }
        return mInstance;
    }

    public void cancelTask(BaseAsyncTask task) {
        task.cancel(true);
        MyRunnable runnable = task.getRunnable();
        if (runnable != null) {
            runnable.cancel();
        }
    }

    public void clearQueue() {
        if (poolQueue != null) {
            poolQueue.clear();
        }
        waitingQueue.clear();
        for (BaseAsyncTask t : runningQueue) {
            cancelTask(t);
        }
    }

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

    /**
     * Runs on the thread that reports completion and can block it for up to 1000 ms. Calls are
     * serialized on the instance, so the time window is shared by all callers.
     */
    protected synchronized void executeNextTask() {

        /*
         1.先记录时间
         2.若长度等于4，则比较头尾时间，若间隔小于1s,用差值用Thread.slepp差值
         3.最后压入时间，并执行task
         */

        long newTime = System.currentTimeMillis();

        // Example: the times 0, 100, 200 and 300 are queued, and the current time is 350. Time 0
        // is polled, the difference is 350, the thread sleeps 650 ms, and 1000 is recorded. At
        // 1050, time 100 is polled and the thread sleeps 50 ms.
        if (timesQueue.size() == COM_Time_SIZE) {
            long oldTime = timesQueue.poll();
            long difTime = newTime - oldTime;

            // A negative difference, from a clock that moved backwards, skips the sleep, as does
            // any gap of 1000 ms or more.
            if (difTime < 1000 && difTime >= 0) {
                long sleepTime = 1000 - difTime;
                try {
                    // An interrupt cuts the sleep short. newTime is then left unadjusted and the
                    // interrupt status stays cleared.
                    Thread.sleep(sleepTime);
                    newTime += sleepTime;
                } catch (InterruptedException e) {
                }
            }
        }

        // The time is recorded even when no task is waiting, so an idle completion still takes a
        // place in the window.
        timesQueue.offer(newTime);
        BaseAsyncTask _task = waitingQueue.poll();
        if (_task != null) {
            executeTask(_task);
        }
    }

    public void executeTask(BaseAsyncTask task) {
        executeTaskOnExecutor(sExecutor, task);
    }

    public void executeTaskOnExecutor(Executor executor, BaseAsyncTask task) {
        synchronized (queueLock) {
            // While a task holds the single slot, this one waits and later passes through the
            // throttle in executeNextTask.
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
    }

    /**
     * Unlike clearQueue, this leaves the running task and the recorded start times untouched.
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
        // the task itself.
        if (what == AsyncTaskState.CANCEL.ordinal()) {
            BaseAsyncTask task = (BaseAsyncTask) object;
            onTaskComplete(task);
        } else if (what == AsyncTaskState.COMPLETE.ordinal()) {
            BaseAsyncTask task = (BaseAsyncTask) object;
            onTaskComplete(task);
        }
    }

    /**
     * The lock is released before executeNextTask, so new tasks can still be queued while it
     * sleeps.
     */
    protected void onTaskComplete(BaseAsyncTask task) {
        synchronized (queueLock) {
            if (runningQueue.contains(task)) {
                runningQueue.remove(task);
            }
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
