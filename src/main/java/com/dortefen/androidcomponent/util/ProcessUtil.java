/*
 * Resolves the name of the running process and caches it in a static field. getCruProcessName
 * tries three sources in turn: Application.getProcessName on API 28 and above, a reflective call
 * to ActivityThread.currentProcessName, and finally the first line of /proc/<pid>/cmdline. A
 * source that yields null or an empty string passes control to the next one. Each source catches
 * its own failures and returns null instead of throwing.
 */
package com.dortefen.androidcomponent.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 获取当前进程名, 依次尝试:
 * 1, 从Application中获取: {@link ProcessUtil#getCurrentProcessNameByApplication()}
 * 2, 反射调用ActivityThread中currentProcessName方法: {@link ProcessUtil#getCurrentProcessNameByActivityThread()}
 * 3, 读取"/proc/pid/cmdline"文件: {@link ProcessUtil#getCurrentProcessNameByActivityManager(Context)}
 *      当前pid使用Process.myPid()获取
 */
public class ProcessUtil {

    public static final String MAIN_PROCESS_NAME = "com.dortefen.mismobile";
    public static final String IPC_PROCESS_NAME = "com.dortefen.mismobile:ipc";
    public static final String PUSH_SERVICE_PROCESS_NAME = "com.dortefen.mismobile:pushservice";
    public static final String RONG_PUSH_PROCESS_NAME = "io.rong.push";
    public static final String TOOLS_PROCESS_NAME = "com.dortefen.mismobile:tools";
    public static final String LEAK_CANARY_PROCESS_NAME = "com.dortefen.mismobile:leakcanary";
    /**
     * Shared by all callers, but it only short-circuits later calls once a lookup has produced a
     * non-empty name, so a null or empty result is looked up again on the next call.
     */
    private static String cachedProcessName;

    /**
     * 获取当前进程名称, 结果会被缓存
     */
    @Nullable
    public static String getCruProcessName(@NonNull Context context) {
        if(!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        // Each step overwrites the cache, so if all three sources fail the field ends up holding
        // whatever the /proc read returned, which may be null.
        cachedProcessName = getCurrentProcessNameByApplication();
        if(!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        cachedProcessName = getCurrentProcessNameByActivityThread();
        if(!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        cachedProcessName = getCurrentProcessNameByActivityManager(context);
        return cachedProcessName;
    }

    /**
     * 通过读取"/proc/'pid'/cmdline"文件
     */
    public static String getCurrentProcessNameByActivityManager(@NonNull Context context) {
        // The context is only checked for null; the name itself is found from the pid alone.
        if (context == null) {
            return null;
        }
        String processName = null;
        int myPid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + myPid + "/cmdline"));
            // readLine returns the content up to the first line break or the end of the file.
            processName = reader.readLine();
            if(!TextUtils.isEmpty(processName)) {
                // trim() drops every leading and trailing char at or below U+0020, which includes
                // the NUL bytes that separate and end the entries in cmdline.
                processName = processName.trim();
            }
        } catch(Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch(IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * 反射android.app.ActivityThread中currentProcessName方法来获取
     */
    public static String getCurrentProcessNameByActivityThread() {
        String processName = null;

        try {
            final Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            final Method method = activityThreadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            // The method is static, hence the null receiver; the instanceof check also rejects a
            // null return.
            final Object returnObject = method.invoke(null);
            if(returnObject instanceof String) {
                processName = (String)returnObject;
            }
        } catch(Throwable throwable) {
            throwable.printStackTrace();
        }

        return processName;
    }

    /**
     * 通过android.app.Application的getProcessName()获取, 需要API 28及以上
     *
     * @return 当前进程名
     */
    public static String getCurrentProcessNameByApplication() {
        // Below API 28 (P) this source is skipped, and the null result sends getCruProcessName on
        // to the reflection route.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
