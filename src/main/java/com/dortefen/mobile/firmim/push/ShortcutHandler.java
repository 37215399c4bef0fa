/*
 * Handles a launcher shortcut intent: it reads the target appId extra and records a
 * "shortcut_click" analytics event that carries that appId. It then selects page index 0, asks
 * AppCheckManager to open the app and schedules the dispatch activity to finish. An intent without
 * appId returns false and does nothing.
 */
package com.dortefen.mobile.firmim.push;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.firmim.appcenter.AppCheckManager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.Properties;

/**
 * 桌面快捷方式处理
 */
final class ShortcutHandler extends AbsDispatchHandler {

    public ShortcutHandler(DispatchActivity activity, boolean isColdStart) {
        super(activity, isColdStart);
    }

    @Override
    public boolean handler(@NonNull Intent intent) {
        String targetAppId = intent.getStringExtra("appId");
        if (TextUtils.isEmpty(targetAppId)) {
            return false;
        }

        Properties p = new Properties();
        p.put("appId", targetAppId);
        AnalysisCenter.onEvent(activity, "shortcut_click", p);

        activity.navigateToPageIndex(0, false);
        AppCheckManager.getInstance().intoApp(activity, targetAppId);
        activity.delayedFinishSelf();
        return true;
    }
}
