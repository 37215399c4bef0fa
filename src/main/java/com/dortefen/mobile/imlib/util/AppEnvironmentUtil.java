/*
 * Static helpers that read the process environment: the calling process's name from
 * ActivityManager, and the HTTP proxy as a "host:port" string.
 */
package com.dortefen.mobile.imlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class AppEnvironmentUtil {

    /**
     * 获取当前进程名
     */
    public static String getCruProcessName(Context context) {
        // Matches the current pid against the running app processes. Returns null when
        // ActivityManager is unavailable, when the process list is null or empty, or when no entry
        // has this pid.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null && processInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo pi : am.getRunningAppProcesses()) {
                if (pi.pid == pid) {
                    return pi.processName;
                }
            }
        }
        return null;
    }

    /**
     * 获取wifi代理信息
     */
    public static String getWifiProxy(Context context) {
        // From API 14 on, reads the http.proxyHost and http.proxyPort system properties; on older
        // versions it uses the android.net.Proxy getters. Returns "" when no host is set, so a
        // port appears only together with a host.
        boolean ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String host;
        int port;

        if (ICE_CREAM_SANDWICH) {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            port = TypeUtils.stringToInt(portStr);
        } else {
            host = Proxy.getHost(context);
            port = Proxy.getPort(context);
        }
        return !TextUtils.isEmpty(host) ? (host + ":" + port) : "";
    }

}
