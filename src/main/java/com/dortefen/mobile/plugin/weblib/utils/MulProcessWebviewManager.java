package com.dortefen.mobile.plugin.weblib.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * A second process that uses WebView needs a data folder of its own (Android 9+): init gives
 * the current process, when it isn't the main one, its process name as the suffix.
 */
public class MulProcessWebviewManager {
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        if (processName != null && !processName.equals(context.getPackageName())) {
            try {
                WebView.setDataDirectorySuffix(processName.substring(processName.indexOf(':') + 1));
            } catch (IllegalStateException e) {
                // WebView was already used in this process; its folder can no longer change.
            }
        }
    }
}
