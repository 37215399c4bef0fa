/*
 * Lifecycle service that discovers component delegates through Java's ServiceLoader, keeps only
 * those declared for the current process, and fans out startup events to them in descending level
 * order. init must run first, and ServiceManager.addService calls it, because it fills the list
 * that onAppCreate and onDelayInit iterate. Each dispatch runs the delegates one after another on
 * the calling thread. The service also implements the delegate contract itself, with level 0 and
 * empty handlers for terminate, memory and configuration events.
 */
package com.dortefen.androidcomponent.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dortefen.androidcomponent.core.ComponentContext;
import com.dortefen.androidcomponent.core.IService;
import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.util.ProcessUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ServiceLoader;

public class ComponentService extends IService<ComponentLifeCycleDelegate> implements ComponentLifeCycleDelegate {

    private static final String TAG = "ComponentService";

    private final ArrayList<ComponentLifeCycleDelegate> mLifeCycleDelegates = new ArrayList<>();

    @Override
    public void init(Context context) {
        // SPI加载
        ServiceLoader<ComponentLifeCycleDelegate> serviceLoader = ServiceLoader.load(ComponentLifeCycleDelegate.class);
        String cruProcessName = ProcessUtil.getCruProcessName(context);
        for (ComponentLifeCycleDelegate lifeCycleDelegate : serviceLoader) {
            // 只保留声明了当前进程的组件
            ProcessAnnotation annotation = lifeCycleDelegate.getClass().getAnnotation(ProcessAnnotation.class);
            // Delegates without a ProcessAnnotation are skipped, so a component must declare at
            // least one process to receive any callback.
            if (annotation == null) {
                continue;
            }
            String[] processNames;
            processNames = annotation.processName();
            // The loop does not stop after a match, so a delegate whose processName lists the
            // current process twice is added twice and gets every callback twice.
            for (String processName : processNames) {
                if (TextUtils.equals(processName, cruProcessName)) {
                    mLifeCycleDelegates.add(lifeCycleDelegate);
                }
            }
        }

        // 降序排序， 注意级别大的首先执行回调事件。
        Collections.sort(mLifeCycleDelegates, new Comparator<ComponentLifeCycleDelegate>() {
            @Override
            public int compare(ComponentLifeCycleDelegate t1, ComponentLifeCycleDelegate t2) {
                // For t1 at LEVEL_LOW (1) and t2 at LEVEL_HEIGHT (10) this returns 10 - 1 = 9,
                // which places t2 first. Collections.sort is stable, so equal levels keep their
                // ServiceLoader discovery order.
                return t2.getLevel() - t1.getLevel();
            }
        });

        if (ComponentContext.debug) {
            for (ComponentLifeCycleDelegate t : mLifeCycleDelegates) {
                String logStr = "init , 当前进程:" + cruProcessName + " , 组件名称:" + t.getTag() + " , 组件级别:" + t.getLevel();
            }
        }
    }

    @Override
    public String getKey() {
        return getClass().getSimpleName();
    }

    @Override
    public String getTag() {
        return getClass().getSimpleName();
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public void onAppCreate(Application application, String processName) {
        for (ComponentLifeCycleDelegate lifeCycleDelegate : mLifeCycleDelegates) {
            // Only the delegate's synchronous onAppCreate is timed; background work it submits
            // elsewhere is not included.
            long timeStart = System.currentTimeMillis();
            // An exception thrown here propagates out of the loop, and the remaining lower-level
            // delegates are not called.
            lifeCycleDelegate.onAppCreate(application, processName);
            if (ComponentContext.debug) {
                String logStr = "onAppCreate , processName = " + processName + " , delegate.getName = " + lifeCycleDelegate.getTag()
                        + " , delegate.getLevel = " + lifeCycleDelegate.getLevel() + " , time = " + (System.currentTimeMillis() - timeStart);
            }
        }
    }

    @Override
    public void onDelayInit(Application application, String processName) {
        for (ComponentLifeCycleDelegate lifeCycleDelegate : mLifeCycleDelegates) {
            // Same ordering and timing as onAppCreate, applied to the delayed-init event.
            long timeStart = System.currentTimeMillis();
            lifeCycleDelegate.onDelayInit(application, processName);
            if (ComponentContext.debug) {
                String logStr = "onDelayInit , processName = " + processName + " , delegate.getName = " + lifeCycleDelegate.getTag()
                        + " , delegate.getLevel = " + lifeCycleDelegate.getLevel() + " , time = " + (System.currentTimeMillis() - timeStart);
            }
        }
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
    public void onConfigurationChanged(Application application, String processName, Configuration newConfig) {

    }
}
