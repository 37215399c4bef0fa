/*
 * Wraps NotificationManager for one notification id. Each call to notify_normal_singline first
 * makes sure the channel exists. It then builds a notification from its arguments and posts it
 * under notifyId. A later call therefore replaces the earlier notification rather than adding
 * another.
 */
package com.dortefen.mobile.imlib.util.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts one single-line notification under the id it was made with.
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "im_notify";

    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    public NotifyUtil(Context context, int notifyId) {
        this.context = context;
        this.notifyId = notifyId;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                                       String content, boolean sound, boolean vibrate, boolean lights) {
        // Channels exist only from Android 8 (API 26). The version check comes first, so
        // getNotificationChannel is never called on older devices. The null check creates the
        // channel only when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "IM", NotificationManager.IMPORTANCE_HIGH));
        }
        // Each enabled flag adds its bit. For example, sound and lights on gives DEFAULT_SOUND |
        // DEFAULT_LIGHTS, while all off leaves 0, meaning no default effects.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        // setAutoCancel makes the notification go away when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(notifyId, builder.build());
    }
}
