/*
 * Singleton scheduler that runs at most one upload FileAsyncTask at a time. executeTaskOnExecutor
 * records a task in taskMap and persists a paused copy of its model. It then either starts the
 * task, holding it in runningQueue, or parks it in waitingQueue when runningQueue is full. When a
 * task reports cancel, complete, pause or error through onActionCallBack, it leaves runningQueue
 * and the next waiting task starts. The queues, executor and map are static and shared by every
 * caller.
 */
package com.dortefen.mobile.base.app.file;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IActionCallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskState;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.base.common.utils.Log4Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileUploadManager implements IActionCallBack {
    /**
     * 线程池中核心线程数 ，不允许超过线程池总线程数量；其他线程将放在线程等待队列中，等待核心线程空闲后进行自动调度
     */
    private static final int CORE_POOL_SIZE = 1;

    private static FileUploadManager mInstance;

    /**
     * runningQueue's capacity equals CORE_POOL_SIZE. Its size check in executeTaskOnExecutor
     * decides whether a task starts or waits.
     */
    private static LinkedBlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<>();
    private static LinkedBlockingQueue<FileAsyncTask> waitingQueue = new LinkedBlockingQueue<>();
    private static LinkedBlockingQueue<FileAsyncTask> runningQueue = new LinkedBlockingQueue<>(CORE_POOL_SIZE);

    /**
     * ThreadPoolExecutor adds threads beyond the core size only when its queue is full, and
     * poolQueue is unbounded. The pool therefore stays at one thread whatever the maximum of 200.
     */
    private static ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, 200, 10l, TimeUnit.SECONDS, poolQueue);


    private static HashMap<String, FileAsyncTask> taskMap = new HashMap<String, FileAsyncTask>();

    /**
     * Loads persisted upload tasks into taskMap with this manager as their action callback. They
     * can be looked up with findTask but are not queued or started.
     */
    private FileUploadManager() {
        HashMap<String, FileAsyncTask> tasks = FileRunnableHelper.getInstance().initUploadTask(this);
        taskMap.putAll(tasks);
    }

    public static FileUploadManager getInstance() {
        if (mInstance == null) {
            synchronized (FileUploadManager.class) {
                if (mInstance == null) {
                    mInstance = new FileUploadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Cancels the async task with interruption and also cancels its runnable. Removing the task
     * from runningQueue is left to the CANCEL report handled in onActionCallBack.
     */
    public void cancelTask(FileAsyncTask task) {
        task.cancel(true);
        MyRunnable runnable = task.getRunnable();
        if (runnable != null) {
            runnable.cancel();
        }
    }

    /**
     * Waiting tasks are dropped without any report, while running ones are cancelled. Iteration
     * over a LinkedBlockingQueue is weakly consistent, so removals triggered during the loop do
     * not throw.
     */
    public void clearQueue() {
        if (poolQueue != null) {
            poolQueue.clear();
        }
        waitingQueue.clear();
        for (FileAsyncTask task : runningQueue) {
            cancelTask(task);
        }
    }

    /**
     * Matching waiting tasks are removed from the queue only, so they stay in taskMap and findTask
     * still returns them.
     */
    public void clearTasksByStartTag(String startTag) {

        for (Iterator<FileAsyncTask> iterator = waitingQueue.iterator(); iterator.hasNext(); ) {
            FileAsyncTask task = iterator.next();
            if (task.compareByStartTag(startTag)) {
                iterator.remove();
            }
        }
        for (FileAsyncTask task : runningQueue) {
            if (task.compareByStartTag(startTag)) {
                cancelTask(task);
            }
        }
    }

    /**
     * Same handling as clearTasksByStartTag, except that tasks are matched with compareWholeTag.
     */
    public void clearTasksByWholeTag(String wholeTag) {
        Log4Utils.e("clearTasksByWholeTag 1", runningQueue.size() + " ");
        for (Iterator<FileAsyncTask> iterator = waitingQueue.iterator(); iterator.hasNext(); ) {
            FileAsyncTask task = iterator.next();
            if (task.compareWholeTag(wholeTag)) {
                iterator.remove();
            }
        }
        Log4Utils.e("clearTasksByWholeTag 2", runningQueue.size() + " ");
        for (FileAsyncTask task : runningQueue) {
            Log4Utils.e("clearTasksByWholeTag 3", runningQueue.size() + " ");
            Log4Utils.e("clearTasksByWholeTag 4", task.compareWholeTag(wholeTag) + " ");
            if (task.compareWholeTag(wholeTag)) {
                cancelTask(task);
            }
        }
    }


    protected void executeNextTask() {
        FileAsyncTask task = waitingQueue.poll();
        if (task != null) {
            executeTask(task);
        }

    }

    public void executeTask(FileAsyncTask task) {
        executeTaskOnExecutor(sExecutor, task);
    }

    public void executeTask(final String tag, FileRunnable fileRunnable) {
        executeTask(new FileAsyncTask(tag, fileRunnable, this));
    }

    /**
     * A task with an empty id still runs but is neither mapped nor persisted. The copy written to
     * the database is marked Pause, while the live model keeps its own state. A null executor
     * falls back to sExecutor.
     */
    public void executeTaskOnExecutor(Executor executor, FileAsyncTask task) {
        if (task != null) {
            if (!TextUtils.isEmpty(task.getID())) {
                taskMap.put(task.getID(), task);

                FileRunnable runnable = task.mRun;
                if (runnable != null) {
                    FileModel fileModel = runnable.getFileModel();
                    if (fileModel != null) {
                        FileModel clone = FileModel.clone(fileModel);
                        clone.setState(FileTaskState.Pause);
                        FileRunnableHelper.getInstance().putInDB(clone);
                    }
                }
            }

            if (runningQueue.size() == CORE_POOL_SIZE) {
                waitingQueue.offer(task);
            } else {
                runningQueue.offer(task);
                Log4Utils.e("executeTaskOnExecutor", runningQueue.size() + " ");
                if (executor != null) {
                    task.executeOnExecutor(executor, task);
                } else {
                    task.executeOnExecutor(sExecutor, task);
                }
                Log4Utils.e("executeTaskOnExecutor", runningQueue.size() + " ");

            }
        }

    }

    public void executeTaskOnExecutor(Executor executor, final String tag, FileRunnable fileRunnable) {
        executeTaskOnExecutor(executor, new FileAsyncTask(tag, fileRunnable, this));
    }

    public FileAsyncTask findTask(String taskID) {
        return taskMap.get(taskID);
    }

    /**
     * Drops pending work but leaves running tasks and taskMap untouched.
     */
    public void initQueue() {
        if (poolQueue != null) {
            poolQueue.clear();
        }
        waitingQueue.clear();
    }

    /**
     * Only results that are FileAsyncTask instances are handled. States are matched by
     * AsyncTaskState ordinal, and any other state is ignored. Only CANCEL also removes the task
     * from taskMap, so completed, paused or failed tasks can still be found.
     */
    @Override
    public void onActionCallBack(int state, Object result, HashMap params) {
        if (result instanceof FileAsyncTask) {
            FileAsyncTask task = (FileAsyncTask) result;
            if (state == AsyncTaskState.CANCEL.ordinal()) {
                taskMap.remove(task.getID());
                onTaskComplete(task);
            } else if (state == AsyncTaskState.COMPLETE.ordinal()) {
                onTaskComplete(task);
            } else if (state == AsyncTaskState.PAUSE.ordinal()) {
                onTaskComplete(task);
            } else if (state == AsyncTaskState.ERROR.ordinal()) {
                onTaskComplete(task);
            }
        }
    }

    /**
     * The running slot is freed before the waiting queue is polled, so executeNextTask can start
     * the next task. With one task running and two waiting, each completion starts exactly one
     * waiting task, which executeTask maps and persists again.
     */
    protected void onTaskComplete(FileAsyncTask task) {
        if (runningQueue.contains(task)) {
            runningQueue.remove(task);
        }
        executeNextTask();
    }
}
