package com.dortefen.image.photopicker.util.decodeimage;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dortefen.mobile.plugin.qrcode.display.activity.CodeResultActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;

public class QrCodeHandle {

    private static QrCodeHandle mInstance;
    private QrCodeHandle() {}

    public static QrCodeHandle getInstance() {
        // The instance is created on first use; the second null check inside the lock stops two
        // threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (QrCodeHandle.class) {
                if (mInstance == null) {
                    mInstance = new QrCodeHandle();
                }
            }
        }
        return mInstance;
    }

    public void dealResult(@NonNull String result, @NonNull Activity activity) {
        String url = result.trim();
        // 此处对http与https进行简单处理
        if (url.startsWith("http://") || url.startsWith("https://")) {
            startWeb(url, activity);
        } else {
            startCodeResult(result, activity);
        }
    }

    private void startWeb(String url, Activity activity) {
        activity.startActivity(WebActivity.newIntent(activity, new SimpleConfig(new DefaultConfig.Builder().setUrl(url))));
        activity.finish();
    }

    private void startCodeResult(String result, Activity activity) {
        Intent intent = new Intent(activity, CodeResultActivity.class);
        intent.putExtra("scan_result", result);
        activity.startActivity(intent);
        activity.finish();
    }

}
