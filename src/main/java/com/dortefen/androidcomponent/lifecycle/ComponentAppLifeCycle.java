/*
 * Base class for a component's lifecycle delegate that splits each startup event into a UI-thread
 * part and a background part. onAppCreate and onDelayInit first run the synchronous hook on the
 * calling thread, then submit the background hook to AsyncTaskManager. The background hook
 * therefore starts only after the UI hook has finished, and it may run after the method returns.
 * Subclasses must implement the two onAppCreate hooks and getLevel; the delayed hooks and the
 * other events do nothing by default.
 */
package com.dortefen.androidcomponent.lifecycle;

import android.app.Application;
import android.content.res.Configuration;

import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.task.MyRunnable;

public abstract class ComponentAppLifeCycle implements ComponentLifeCycleDelegate {

    @Override
    public void onAppCreate(final Application application,final String processName) {
        onAppCreateWithUI(application, processName);
        // The task is tagged with getTag, which is the simple class name unless overridden; the
        // parameters are final because the anonymous runnable captures them.
        AsyncTaskManager.getInstance().executeTask(getTag(), new MyRunnable("onAppCreate") {
            @Override
            public void run() {
                onAppCreateWithBack(application, processName);
            }
        });
    }

    /**
     * App创建，执行在UI线程， 注意耗时问题
     * @param application 初始application
     * @param processName 初始进程名字
     */
    public abstract void onAppCreateWithUI(Application application, String processName);
    /**
     * App创建，执行在子线程，可以做一些不着急，并且耗时的操作，如数据存取等
     * @param application 初始application
     * @param processName 初始进程名字
     */
    public abstract void onAppCreateWithBack(Application application, String processName);

    @Override
    public void onDelayInit(final Application application, final String processName) {
        onDelayCreateWithUI(application, processName);
        AsyncTaskManager.getInstance().executeTask(getTag(), new MyRunnable("onDelayInit") {
            @Override
            public void run() {
                onDelayCreateWithBack(application, processName);
            }
        });
    }

    /**
     * Optional delayed-init hooks, empty by default, so a component overrides only what it needs.
     */
    public void onDelayCreateWithBack(Application application, String processName){

    }

    public void onDelayCreateWithUI(Application application, String processName){

    }

    @Override
    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * getKey and getTag both default to the simple class name.
     */
    @Override
    public String getKey() {
        return getClass().getSimpleName();
    }

    @Override
    public void onTerminate(Application application, String processName) {

    }

    @Override
    public void onLowMemory(Application application, String processName) {

    }

    @Override
    public void onTrimMemory(Application application, String processName, int level) {

    }

    @Override
    public void onConfigurationChanged(Application application, String processName, Configuration configuration) {

    }
}
