/*
 * Posts message notifications after a series of gates: the PC-side hide flag, the receive-message
 * setting, a busy line and the no-disturb window. It works as one shared instance. Normal and
 * urgent posts both go through postNotification, which sets up the high-importance channel, wraps
 * the caller's action and extras in an activity PendingIntent and posts under an id taken from the
 * message. showTempNotification takes a separate route through NotifyUtil. The clear methods
 * cancel by the same ids that were used to post.
 */
package com.dortefen.mobile.imkit.message.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Parcelable;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.TimeUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.unit.PcStateHelper;
import com.dortefen.mobile.imkit.unit.tools.SettingHelper;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.util.notification.NotifyUtil;

import java.util.Date;
import java.util.Map;

/**
 * all notification show in this center.
 */
public class IMNotificationCenter {

    private static final String CHANNEL_ID = "Mis Notification";
    private static final String CHANNEL_ID_LOW = "Mis Notification Low";
    private static final String CHANNEL_NAME = "美事IM通知";
    private static final int CODE_TEN = 10;
    private static final int CODE_TWENTY = 20;
    private static final String logTag = IMNotificationCenter.class.getSimpleName();
    private static IMNotificationCenter instance;
    /**
     * Filled from the application context at construction when one is available, otherwise from
     * the first context passed to postNotification; until then both clear methods leave the tray
     * untouched.
     */
    private NotificationManager notificationManager;
    /**
     * Counts only non-urgent posts that passed every gate; clearNotification sets it back to 0.
     */
    private int unreadCount = 0;
    /**
     * urgentNotification passes this value and showNotification passes 0, so only the urgent path
     * leaves unreadCount unchanged.
     */
    private static final int URGENT_FLAG = 1;

    private IMNotificationCenter() {
        if (notificationManager == null && BaseApplication.getAppContext() != null) {
            notificationManager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * no-disturb state: 0 off, 1 always, 2 from 23 to 8 o'clock.
     */
    private boolean isNoDisturbActive() {
        // Any stored state other than 0, 1 or 2 falls through to the final false, and the setting
        // is read again for each comparison.
        if (SettingHelper.getInstance().getNoDisturbState() == 0) {
            return false;
        }
        if (SettingHelper.getInstance().getNoDisturbState() == 1) {
            return true;
        }
        if (SettingHelper.getInstance().getNoDisturbState() == 2) {
            // Worked: hours 23 and 0 to 7 return true, while hours 8 to 22 return false.
            long currentHour = TimeUtils.getCurrentHour(new Date());
            return currentHour > 22 || currentHour < 8;
        }
        return false;
    }

    private void putMessageExtras(Intent intent, ArrayMap<String, Object> extras) {
        if (extras == null) {
            return;
        }
        // Any value that is not a String is cast to Parcelable, so callers may only put String or
        // Parcelable values in the map; any other type throws ClassCastException here.
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            if (entry.getValue() instanceof String) {
                intent.putExtra(entry.getKey(), (String) entry.getValue());
            } else {
                intent.putExtra(entry.getKey(), (Parcelable) entry.getValue());
            }
        }
    }

    /**
     * post a notification about message.
     *
     * @param action         the action post to target activity.
     * @param title          msg title may be a group name or a name.
     * @param digest         massage digest.
     * @param extra          extras put into the content intent.
     * @param notificationId notification id.
     */
    private void postNotification(Context context,
                                  String action,
                                  String title,
                                  String digest,
                                  ArrayMap<String, Object> extra,
                                  int notificationId,
                                  int urgentFlag) {

        // The gates run in this order, and each one drops the notification before unreadCount
        // changes.
        if (PcStateHelper.getInstance().isHideNotification()) {
            return;
        }
        if (!SettingHelper.getInstance().getReceiveMessageState()) {
            return;
        }

        if (LineManager.getInstance().isBusy())
            return;

        if (isNoDisturbActive())
            return;

        if (urgentFlag != URGENT_FLAG) {
            unreadCount += 1;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Channels exist only from API 26. Creating a channel with an id that already exists does
        // not add a second one, so this runs on every post without duplicating the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(action);

        putMessageExtras(intent, extra);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Intents that differ only in extras count as equal when matching, so using the
        // notification id as the request code keeps each message's PendingIntent separate. With no
        // update flag, an existing PendingIntent under the same id is returned as it was.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE);


        // Auto-cancel removes the entry once it is tapped. On API 26 and later the channel
        // settings take the place of the lights, vibration and sound set on this builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setLights(0xFFFC8529, 3000, 3000);

        long[] vibrates = {0, 150, 300, 150};//:延时，振动，再延时，再振动
        builder.setVibrate(vibrates);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentText(digest);
        // BigTextStyle lets a long digest expand past the single line that setContentText shows.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(digest));
        Logger.d(logTag, "showNotification:" + digest);

        // Posting under an id that is already shown replaces that entry, so a repeated message id
        // updates the entry instead of stacking a new one.
        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Created lazily under the class lock on the first call; later calls return the same object.
     */
    public static IMNotificationCenter getInstance() {
        if (instance == null) {
            synchronized (IMNotificationCenter.class) {
                if (instance == null) {
                    instance = new IMNotificationCenter();
                }
            }
        }
        return instance;
    }

    /**
     * clear all notifications and reset the unread count.
     */
    public void clearNotification() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        unreadCount = 0;
    }

    public void clearUrgentUnReadMessage(IMessage message) {
        if (notificationManager != null) {
            // Casts the id the same way the posting methods do, so it removes exactly the entry
            // posted for this message.
            notificationManager.cancel((int) message.getMessageId());
        }
    }

    public void showNotification(Context context,
                                 String action,
                                 String title,
                                 String digest,
                                 ArrayMap<String, Object> extra,
                                 IMessage iMessage) {

        // The message id, truncated to int, is the notification id. Without a message, seconds
        // since the epoch are used, so two summary posts in the same second share an id and the
        // later one replaces the earlier.
        int notificationId;
        if (iMessage != null) {
            notificationId = (int) iMessage.getMessageId();
        } else {
            notificationId = (int) (System.currentTimeMillis() / 1000);
        }
        postNotification(context, action, title, digest, extra, notificationId, 0);
    }

    public void showTempNotification(Context context, IMessage iMessage, String digest) {
        // Repeats postNotification's gates except the busy-line check, and leaves unreadCount
        // alone; iMessage must not be null because its id is read below.
        if (PcStateHelper.getInstance().isHideNotification()) {
            return;
        }
        if (!SettingHelper.getInstance().getReceiveMessageState()) {
            return;
        }

        if (isNoDisturbActive())
            return;
        // Uses the same action string that IMNotificationPackager builds for its normal posts.
        Intent intent = new Intent(context.getPackageName() + ".intent.action.MAIN");
        intent.putExtra("extra_to_chat_with_message", iMessage);
        PendingIntent contentIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a repeated message id carries the newest message.
        contentIntent = PendingIntent.getActivity(context,
                (int) iMessage.getMessageId(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotifyUtil notifyUtil = new NotifyUtil(context, (int) iMessage.getMessageId());
        notifyUtil.notify_normal_singline(contentIntent, R.drawable.ic_notification,
                "您有一条新通知", "美事", digest, true, true, false);

    }

    public void urgentNotification(Context context, String action, String title, String digest, ArrayMap<String, Object> extra, IMessage iMessage) {

        // An urgent post needs a message, because its id becomes the notification id that
        // clearUrgentUnReadMessage later cancels.
        if (iMessage == null)
            return;

        postNotification(context, action, title, digest, extra, (int) iMessage.getMessageId(), URGENT_FLAG);
    }

}
