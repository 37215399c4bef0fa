/*
 * Runs as a started service that moves itself to the foreground with a low-importance ongoing
 * notification while WRTCManager holds a current call. Each start command checks the manager's
 * state first and stops the service when there is no call. Otherwise it makes sure the
 * notification channel exists, builds a tap action that opens WRTCRoomActivity, and shows the
 * notification under one fixed id, so repeated starts replace the same notification. Binding is
 * not supported.
 */
package com.dortefen.android.wrtckit.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dortefen.android.wrtckit.R;
import com.dortefen.android.wrtckit.WRTCRoomActivity;

/**
 * Keeps the app in the foreground during a call with an ongoing notification ("title", "content"
 * from the intent) that returns to the call screen. Started with no current call, it stops at once.
 */
public class ChattingForegroundService extends Service {

    private static final int NOTIFICATION_ID = 0x5752;
    private static final String CHANNEL_ID = "wrtc_chatting";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This is checked before anything is shown, so a start that arrives with no call leaves no
        // notification behind.
        if (WRTCManager.getInstance().getCurrentState() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8 (API 26). Creating a channel whose id already
            // exists does no harm, so this runs on every start.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_LOW));
        }
        Intent room = new Intent(this, WRTCRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for the room screen.
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, room,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A null intent leaves both the title and the content text unset.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.wrtc_ic_to_phone_normal)
                .setContentTitle(intent == null ? null : intent.getStringExtra("title"))
                .setContentText(intent == null ? null : intent.getStringExtra("content"))
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        // With START_NOT_STICKY, the system does not recreate the service by itself if the process
        // is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
