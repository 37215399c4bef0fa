/*
 * Builds and posts the update notification each time the download reports progress, always under
 * one fixed id, so every call replaces the previous notification. Below 100 percent a tap
 * broadcasts to ToggleDownloadReceiver. At 100 or more a tap opens the installer on apkPath
 * through the FileProvider, so apkPath must then name a file the provider can share. The cancel
 * and re-download actions are always present.
 */
package com.dortefen.mobile.firmim.common.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.dortefen.mobile.firmim.common.update.receiver.CancelDownloadReceiver;
import com.dortefen.mobile.firmim.common.update.receiver.ReDownloadReceiver;
import com.dortefen.mobile.firmim.common.update.receiver.ToggleDownloadReceiver;
import com.dortefen.mobile.imkit.utils.Utils;

import java.io.File;

/**
 * The update download's notification: its progress, a tap that pauses or resumes (or installs once
 * complete), and the cancel and re-download actions.
 */
public class NotificationCenter {

    /**
     * A single fixed id, so each progressNotification call updates the same notification instead
     * of adding a new one.
     */
    public static final int UPDATE_NOTIFICATION_ID = 0x5550;
    private static final String CHANNEL_ID = "app_update";

    private static final NotificationCenter instance = new NotificationCenter();

    public static NotificationCenter getInstance() {
        return instance;
    }

    public void progressNotification(Context context, String title, String text, int progress, String apkPath) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Creating a channel that already exists keeps it,
        // and only its name (here the current title) is updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_IMMUTABLE is required when targeting Android 12 and later. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent tap;
        // FileProvider.getUriForFile throws if the file lies outside the provider's configured
        // paths.
        if (progress >= 100) {
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(context, Utils.FILE_PROVIDER_AUTHORITY,
                            new File(apkPath)), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request codes 0 to 3 keep the four PendingIntents apart, so one does not
            // overwrite another.
            tap = PendingIntent.getActivity(context, 0, install, flags);
        } else {
            tap = PendingIntent.getBroadcast(context, 1,
                    new Intent(context, ToggleDownloadReceiver.class), flags);
        }
        // The receiver is given the notification id so that it can remove this notification.
        Intent cancel = new Intent(context, CancelDownloadReceiver.class)
                .putExtra("notificationId", UPDATE_NOTIFICATION_ID);
        // Ongoing while below 100 so that it cannot be swiped away during the download. At 100 it
        // becomes dismissible.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(text)
                .setProgress(100, progress, false)
                .setOngoing(progress < 100)
                .setContentIntent(tap)
                .addAction(0, "取消", PendingIntent.getBroadcast(context, 2, cancel, flags))
                .addAction(0, "重新下载", PendingIntent.getBroadcast(context, 3,
                        new Intent(context, ReDownloadReceiver.class), flags));
        manager.notify(UPDATE_NOTIFICATION_ID, builder.build());
    }
}
