// Stand-in for Xiaomi MiPush's push server (not served): a run hands it a message for a
// registration id, and it delivers the message to the app that holds that id on this device.
// A notification message is posted in the status bar by MiPush itself (as a notification whose
// tap reports the click to the app) and announced to the app as arrived; a pass-through message
// goes to the app alone. Messages for an unknown registration id are refused.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class MiPushServer {
    static final String CHANNEL = "mipush_standin";

    /**
     * Returns false when no app on this device holds regId.
     */
    public static boolean send(Context context, String regId, MiPushMessage message, boolean passThrough) {
        Context app = context.getApplicationContext();
        String appId = app.getSharedPreferences(MiPushClient.PREFS, Context.MODE_PRIVATE).getString("registered_app", null);
        if (appId == null || regId == null || !regId.equals(MiPushClient.getRegId(app, appId))) {
            return false;
        }
        if (passThrough) {
            PushMessageReceiver.deliver(app, PushMessageReceiver.KIND_PASS_THROUGH, message);
            return true;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "MiPush", NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent(PushMessageReceiver.ACTION);
        click.setPackage(app.getPackageName());
        click.putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_NOTIFICATION_CLICKED);
        click.putExtra(PushMessageReceiver.EXTRA_PAYLOAD, message);
        int id = message.getMessageId() == null ? 0 : message.getMessageId().hashCode();
        Notification notification = new Notification.Builder(app, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, click, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        manager.notify(id, notification);
        PushMessageReceiver.deliver(app, PushMessageReceiver.KIND_NOTIFICATION_ARRIVED, message);
        return true;
    }
}
