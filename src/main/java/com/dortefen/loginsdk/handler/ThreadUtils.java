/*
 * Public entry point for threading. Background tasks go to the TaskManager singleton and are
 * identified by the int code that postTask returns. Main-thread work goes to MainThreadDispatcher.
 * Null runnables are dropped before anything is delegated.
 */
package com.dortefen.loginsdk.handler;

import android.os.HandlerThread;

/**
 * 线程模型工具
 *
 */
public final class ThreadUtils {
    /**
     * 提交异步任务
     *
     * @param runnable task to be posted
     * @return 0 if runnable is null
     */
    public static int postTask(NamedRunnable runnable) {
        // A null task is never submitted, and 0 is the code for "no task", which isTaskRunning
        // also treats as not running.
        if (null == runnable) {
            return 0;
        }
        return TaskManager.getInstance().postTask(runnable);
    }

    public static void removeTask(NamedRunnable runnable) {
        if (null == runnable) {
            return;
        }
        TaskManager.getInstance().removeTask(runnable);
    }

    /**
     * 查询任务是否正在运行
     *
     * @return false if taskCode is 0
     */
    public static boolean isTaskRunning(int taskCode) {
        if (taskCode == 0) {
            return false;
        }
        return TaskManager.getInstance().isTaskRunning(taskCode);
    }

    public static boolean isTaskPending(int taskCode) {
        // Unlike isTaskRunning, this passes code 0 straight to TaskManager.
        return TaskManager.getInstance().isTaskPending(taskCode);
    }

    // region ui thread

    public static void postDelayed(Runnable runnable, long delay) {
        if (null == runnable) {
            return;
        }
        // The delay is in milliseconds, as Handler.postDelayed takes it.
        MainThreadDispatcher.postDelayedOnMain(runnable, delay);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        MainThreadDispatcher.runOnMain(runnable);
    }

    public static void cancelMainCallback(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        // Removal matches the same Runnable instance that was posted.
        MainThreadDispatcher.cancelCallback(runnable);
    }

    /**
     * 获取处理背景任务的线程
     *
     * @return handler thread
     */
    public static HandlerThread getHandlerThread() {
        return TaskManager.getInstance().getHandlerThread();
    }
}
