/*
 * Runs file downloads one at a time. Each task is recorded in taskMap under its runnable id and
 * saved through FileRunnableHelper. If the running slot is taken, the task goes to waitingQueue;
 * otherwise it enters runningQueue and starts on the executor. The manager is the callback of
 * every task it creates, and cancel, pause, error and complete reports all free the slot and start
 * the next waiting task. Queues and map are static and shared through the single instance.
 */
package com.dortefen.mobile.base.app.file;

import com.dortefen.mobile.base.common.callback.IActionCallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskState;
import com.dortefen.mobile.base.common.task.MyRunnable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 *
 * 文件下载管理类
 *
 */

public class FileDownloadManager implements IActionCallBack {
    /**
     * Used both as runningQueue's capacity and as the check in executeTaskOnExecutor, so at most
     * one task sits in runningQueue.
     */
    private final static int CORE_POOL_SIZE = 1;


    private static FileDownloadManager mInstance = null;

    private static LinkedBlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<Runnable>();



    // A queue of AsyncTask to be executed
    private static LinkedBlockingQueue<FileAsyncTask> waitingQueue = new LinkedBlockingQueue<FileAsyncTask>();
    // A queue of AsyncTask in executing
    private static LinkedBlockingQueue<FileAsyncTask> runningQueue = new LinkedBlockingQueue<FileAsyncTask>(
            CORE_POOL_SIZE);

    /**
     * Because poolQueue is unbounded, the pool keeps its single core thread and further runnables
     * queue there; the 10 second keep-alive only affects threads above the core.
     */
    private static ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, 200, 10,
            TimeUnit.SECONDS, poolQueue);
    //所有的task
    private static HashMap<String, FileAsyncTask> taskMap = new HashMap<String, FileAsyncTask>();


    private FileDownloadManager() {
        // Restores previously saved tasks with this manager as their callback, so findTask can
        // return them before they run again.
        HashMap<String, FileAsyncTask> temp = FileRunnableHelper.getInstance().initDownloadTask(this);
        taskMap.putAll(temp);

    }

    public static FileDownloadManager getInstance() {

        if (mInstance == null) {
            synchronized (FileDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new FileDownloadManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * @param task
     */
    public void cancelTask(FileAsyncTask task) {

        // Cancelling the AsyncTask leads to its onCancelled, which reports CANCEL; stopping the
        // runnable as well lets a download loop end.
        task.cancel(true);
        //同时关闭这个线程
        MyRunnable runnable = task.getRunnable();
        if (runnable != null) {
            runnable.cancel();
        }
    }

    /**
     * Clear all waiting tasks and cancel the running ones
     */
    public void clearQueue() {
        if (poolQueue != null) {
            poolQueue.clear();
        }
        // Waiting tasks are dropped without any callback and stay in taskMap; running ones are
        // cancelled and leave through their CANCEL report.
        waitingQueue.clear();
        for (FileAsyncTask task : runningQueue) {
            cancelTask(task);
        }
    }

    /**
     * 根据开头标签清除task
     *
     * @param tag
     */
    public void clearTasksByStartTag(String tag) {

        Iterator<FileAsyncTask> iterator = waitingQueue.iterator();
        while (iterator.hasNext()) {
            FileAsyncTask task = iterator.next();
            // Waiting matches are removed silently and remain in taskMap; running matches go
            // through cancelTask instead.
            if (task.compareByStartTag(tag)) {
                iterator.remove();
            }
        }

        // Clear the running tasks
        for (FileAsyncTask task : runningQueue) {
            if (task.compareByStartTag(tag)) {
                cancelTask(task);
            }
        }
    }

    /**
     * 根据tag 清除对应的task
     *
     * @param tag
     */
    public void clearTasksByWholeTag(String tag) {
        // Clear the waiting tasks
        Iterator<FileAsyncTask> iterator = waitingQueue.iterator();
        while (iterator.hasNext()) {
            FileAsyncTask task = iterator.next();
            if (task.compareWholeTag(tag)) {
                iterator.remove();
            }
        }

        // Clear the running tasks
        for (FileAsyncTask task : runningQueue) {
            if (task.compareWholeTag(tag)) {
                cancelTask(task);
            }
        }
    }

    protected void executeNextTask() {
        // poll gives null when nothing waits, which ends the chain started by onTaskComplete.
        FileAsyncTask task = waitingQueue.poll();
        if (task != null) {
            executeTask(task);
        }
    }


    public void executeTask(FileAsyncTask task) {
        executeTaskOnExecutor(sExecutor, task);

    }


    /**
     * @param executor
     * @param task
     */
    public void executeTaskOnExecutor(Executor executor, FileAsyncTask task) {
        // The map key is the runnable id, so a new task with the same id replaces the old entry.
        taskMap.put(task.getID(), task);
        //放入数据库，以备使用
        FileRunnableHelper.getInstance().putInDB(task.getRunnable().getFileModel());
        // If there's one task running, put this task in the waiting
        // queue.
        if (runningQueue.size() == CORE_POOL_SIZE) {
            // With one download running, a second call waits here; when the first reports
            // COMPLETE, onTaskComplete removes it and executeNextTask passes the second back
            // through this method, which records and saves it again.
            waitingQueue.offer(task);
        } else {
            // 存放在队列，在没有完成以前，都不能删除
            runningQueue.offer(task);
            if (executor != null) {
                // The task is passed as its own parameter; a null executor falls back to
                // sExecutor.
                task.executeOnExecutor(executor, task);
            } else {
                task.executeOnExecutor(sExecutor, task);
            }

        }


    }

    /**
     * @param tag
     * @param runnable
     */
    public void executeTask(String tag, FileRunnable runnable) {
        executeTask(new FileAsyncTask(tag, runnable, this));

    }

    /**
     * @param executor
     * @param tag
     * @param runnable
     */
    public void executeTaskOnExecutor(Executor executor, String tag, FileRunnable runnable) {
        executeTaskOnExecutor(executor, new FileAsyncTask(tag, runnable, this));

    }

    public FileAsyncTask findTask(String tag) {
        // The lookup key is the runnable id used at put time, not the task tag.
        return taskMap.get(tag);
    }

    public void initQueue() {

        // Unlike clearQueue, leaves runningQueue and the running task alone.
        if (poolQueue != null) {
            poolQueue.clear();
        }
        waitingQueue.clear();


    }


    @Override
    public void onActionCallBack(int actionID, Object source, HashMap map) {

        // The source is the reporting FileAsyncTask; CREATE, PREPARE and RUNNING match no branch
        // and change nothing.
        FileAsyncTask task = (FileAsyncTask) source;
        // Only a cancel removes the task from taskMap, so completed and paused tasks stay
        // findable. An error frees the running slot as well.
        if (actionID == AsyncTaskState.CANCEL.ordinal()) {
            taskMap.remove(task.getID());
            onTaskComplete(task);
        } else if (actionID == AsyncTaskState.COMPLETE.ordinal()) {
            onTaskComplete(task);
        } else if (actionID == AsyncTaskState.PAUSE.ordinal()) {
            onTaskComplete(task);
        } else if (actionID == AsyncTaskState.ERROR.ordinal()) {
            onTaskComplete(task);
        }
    }

    protected void onTaskComplete(FileAsyncTask task) {
        // 清除队列
        if (runningQueue.contains(task)) {
            // Removing first frees the slot, so the next task enters runningQueue instead of
            // waiting again.
            runningQueue.remove(task);
        }
        executeNextTask();

    }

}
