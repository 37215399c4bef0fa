/*
 * Tracks live activities in a static stack. addActivity pushes an activity and removeActivity
 * drops it, while callers read the top entry or the newest unfinished one, or finish all of them
 * before killing the process. The read and finish-all paths lock on the class object; add and
 * remove do not.
 */
package com.dortefen.mobile.base.app;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Stack;

/**
 *  todo 使用 ActivityLifecycleCallbacks 的形式会更好
 *  Activity 管理类
 *
 */
public class AppManager {
    /**
     * Created lazily by the first addActivity call. Every reader treats null the same as an empty
     * stack.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {

    }

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }

        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 结束堆栈中所有Activity
     */
    public void finishAllActivity() {
        synchronized (AppManager.class) {
            if (activityStack == null || activityStack.size() == 0) {
                return;
            }
            int size = activityStack.size();
            // Finishing an activity does not remove its entry here; the stack is cleared once,
            // after the loop.
            for (int i = 0; i < size; i++) {
                if (activityStack.get(i) != null) {
                    activityStack.get(i).finish();
                }
            }

            activityStack.clear();
        }
    }

    /**
     * Walks down from pos, skipping activities that are already finishing. With [A, B, C] where B
     * and C are finishing, getActivity(2) checks C, then B, and returns A. It returns null once
     * pos drops below zero or an exception occurs, and a null entry is returned as is.
     */
    private Activity getActivity(int pos) {
        try {
            if (pos > -1) {
                Activity activity = activityStack.get(pos);
                if (activity != null && activity.isFinishing()) {
                    return getActivity(pos - 1);
                }

                return activity;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 从堆栈中移除Activity
     */
    void removeActivity(Activity activity) {
        if (activity != null && activityStack != null && activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    @Nullable
    public Activity getCurrentActivity() {
        synchronized (AppManager.class) {
            if (activityStack == null || activityStack.size() == 0) {
                return null;
            }

            return activityStack.peek();
        }
    }

    /**
     * 获取最新的未在 finishing 状态的 Activity
     */
    @Nullable
    public Activity getNotFinishingActivity() {
        synchronized (AppManager.class) {
            if (activityStack == null || activityStack.size() == 0) {
                return null;
            }
            // Unlike getCurrentActivity, this skips a top entry that is already finishing.
            return getActivity(activityStack.size() - 1);
        }
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        try {
            finishAllActivity();
            // Activities are asked to finish first, then the process is killed. Any exception is
            // swallowed.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
        }
    }
}
