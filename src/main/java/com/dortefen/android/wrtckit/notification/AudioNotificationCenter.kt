/*
 * Posts and cancels call notifications through a NotificationManager that is fetched only when a
 * notification is first shown. Both show methods register the same high-importance channel on
 * Android O and later before posting. They differ in that the full-screen variant can launch its
 * intent over the lock screen, while the plain variant adds vibration and sound. Cancelling before
 * any show call does nothing, because the manager is still null then.
 */
package com.dortefen.android.wrtckit.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dortefen.android.wrtckit.R

class AudioNotificationCenter  {
    /**
     * Set lazily by the show methods. Until then, every cancel method is a no-op.
     */
    private var notificationManager : NotificationManager? = null
    private val audioChannelName = "通话消息"
    private val audioChannelId = "wrtc_message"

    companion object {
        /**
         * The single synchronized instance is shared by all callers, so the cached manager is
         * shared too.
         */
        val instance: AudioNotificationCenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AudioNotificationCenter()
        }
    }

    fun cancel(notifyId: Int) {
        notificationManager?.cancel(notifyId)
    }

    fun cancel(tag:String, notifyId: Int) {
        notificationManager?.cancel(tag, notifyId)
    }

    fun cancelAll() {
        notificationManager?.cancelAll()
    }

    /**
     * The same PendingIntent serves as both the tap action and the full-screen intent. With the
     * call category and high priority, it can open over the lock screen.
     */
    fun showFullScreenNotification(context: Context, notifyId: Int, title: String, content: String, intent: PendingIntent) {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // Both show methods use this channel id. Once the channel exists, re-creating it does not
        // change its importance or lock-screen visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(audioChannelId, audioChannelName, NotificationManager.IMPORTANCE_HIGH)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager?.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, audioChannelId)
            .setSmallIcon(R.drawable.wrtc_ic_to_phone_normal)
            .setContentTitle(title)
            .setContentText(content)
            .setTicker(content)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())    //时间戳
            .setDefaults(Notification.DEFAULT_LIGHTS)   //指示灯
            .setPriority(NotificationCompat.PRIORITY_HIGH) //优先级
            .setVisibility(Notification.VISIBILITY_PUBLIC) //可见性
            .setCategory(Notification.CATEGORY_CALL)
            .setContentIntent(intent)
            .setFullScreenIntent(intent, true)
        // Posting again with the same notifyId replaces the earlier notification instead of adding
        // one.
        notificationManager?.notify(notifyId, builder.build())
    }

    /**
     * This plain heads-up variant has no full-screen intent. On O and later, channel settings
     * govern sound and vibration, not the builder values below.
     */
    fun showNotification(context: Context, notifyId: Int, title: String, content: String, intent: PendingIntent) {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(audioChannelId, audioChannelName, NotificationManager.IMPORTANCE_HIGH)
            notificationManager?.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, audioChannelId)
            .setSmallIcon(R.drawable.wrtc_ic_to_phone_normal)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setVibrate(longArrayOf(0, 150, 300, 150))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(intent)
        notificationManager?.notify(notifyId, builder.build())
    }
}
