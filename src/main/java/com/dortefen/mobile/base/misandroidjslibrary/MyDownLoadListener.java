/*
 * Answers WebView download requests with a dialog on the owning activity that asks whether to open
 * the URL in another app. Accepting starts an ACTION_VIEW intent for it; declining does nothing.
 */
package com.dortefen.mobile.base.misandroidjslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class MyDownLoadListener implements DownloadListener {
    /**
     * Held weakly so the listener does not keep the activity alive; once the activity is
     * collected, downloads are ignored.
     */
    private WeakReference<Activity> activityReference;

    public MyDownLoadListener(Activity activity) {
        this.activityReference = new WeakReference<Activity>(activity);
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (activityReference.get() != null) {
            final Activity activity = activityReference.get();
            // Skips activities that are finishing or destroyed, so the dialog is never attached to
            // a closing activity.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Add the buttons
                builder.setTitle("跳转提示");
                builder.setMessage("请求用浏览器打开").setCancelable(true).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Any exception from parsing or starting the intent, such as when no app
                        // handles the URL, shows a short toast instead.
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(activity, "跳转下载页面出错", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //nothing to do
                    }
                });

                builder.create().show();
            }
        }
    }
}
