/*
 * TaskManager is a singleton that lets at most eight PayTask2 instances run at once on a shared
 * thread pool and queues the rest. submit wraps a Job in a PayTask2 that reports back to this
 * manager; execute adds it to activeTasks and starts it, or parks it in waitingTasks when eight
 * are active. When a task reports COMPLETE or CANCEL through onEvent, it leaves activeTasks and
 * the next waiting task, if any, is started. The queues and executor are static, so they are
 * shared across the process.
 */
package com.telnetor.sdk.task;

import com.telnetor.sdk.async.listener.TaskEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务管理器
 * 系统实例化一个PayTask生命期内只能执行一次。
 * 故任务执行的过程中，当需要反复刷新或者其他需要重复执行耗时操作的时候请使用此管理器对任务进行管理
 */
public class TaskManager implements TaskEventListener {
    private static final int MAX_RUNNING_COUNT = 8;
    private static TaskManager instance = null;
    // work queue of the thread pool
    private static LinkedBlockingQueue<Runnable> runnableQueue = new LinkedBlockingQueue<Runnable>();

    // thread queue for waiting job
    private static LinkedBlockingQueue<PayTask2> waitingTasks = new LinkedBlockingQueue<PayTask2>();

    /**
     * Capacity equals MAX_RUNNING_COUNT, the same limit execute checks before adding.
     */
    private static LinkedBlockingQueue<PayTask2> activeTasks
            = new LinkedBlockingQueue<PayTask2>(MAX_RUNNING_COUNT);

    /**
     * With an unbounded work queue, ThreadPoolExecutor only adds threads beyond the core size when
     * the queue refuses a task, so at most 8 threads run here.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(8,
            200, 10, TimeUnit.SECONDS, runnableQueue);

    private TaskManager() {
    }

    /**
     * 获取实例
     *
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 停止任务
     */
    private void cancelTask(PayTask2 task) {
        if (task == null)
            return;
        // cancel(true) may interrupt the worker thread; job.cancel() also raises the job's own
        // flag.
        task.cancel(true);
        Job job = task.getJob();
        if (job != null) {
            job.cancel();
        }
    }

    @Override
    public void onEvent(int what, Object obj, HashMap map) {
        // PREPARE, RUNNING and other events are ignored; the cast holds because PayTask2 passes
        // itself as obj.
        if (what == TaskState.CANCEL.ordinal() || what == TaskState.COMPLETE.ordinal()) {
            PayTask2 task = (PayTask2) obj;
            onTaskFinished(task);
        }
    }


    public void execute(PayTask2 task) {
        execute(executor, task);
    }

    /**
     * 取消某一类线程
     *
     * @param name 线程名
     */
    public void cancelByName(String name) {

        // Waiting tasks are dropped without any callback, while active ones are cancelled and
        // later report CANCEL, which frees their slots through onEvent.
        Iterator<PayTask2> iterator = waitingTasks.iterator();
        while (iterator.hasNext()) {
            PayTask2 task = iterator.next();
            if (task.matchesName(name)) {
                iterator.remove();
            }
        }
        for (PayTask2 task : activeTasks) {
            if (task.matchesName(name))
                cancelTask(task);
        }
    }


    /**
     * 提交任务到任务队列
     *
     * @param name 提交的任务组名，同类的任务名相同
     * @param job  任务实体
     */
    public void submit(String name, Job job) {
        PayTask2 task = new PayTask2(name, job, this);
        execute(task);
    }

    /**
     * 执行任务
     *
     */
    public void execute(Executor sExecutor, PayTask2 task) {
        // Example: with eight tasks active, a ninth goes to waitingTasks and starts only when one
        // of the eight finishes.
        if (activeTasks.size() == MAX_RUNNING_COUNT) {
            waitingTasks.offer(task);
        } else {
            activeTasks.offer(task);
            if (sExecutor != null) {
                // The task is passed as its own params argument, which doInBackground does not
                // read.
                task.executeOnExecutor(sExecutor, task);
            } else {
                task.executeOnExecutor(executor, task);
            }
        }
    }

    /**
     * 调度下一个任务的执行
     *
     */
    protected void scheduleNext() {
        PayTask2 task = waitingTasks.poll();
        if (task != null) {
            // Goes back through execute, which checks the limit again before starting the task.
            execute(task);
        }
    }

    /**
     * @param task 任务执行完成
     */
    protected void onTaskFinished(PayTask2 task) {
        if (activeTasks.contains(task)) {
            activeTasks.remove(task);
        }
        // if more threads is wait for run, then need run next thread
        scheduleNext();
    }
}
