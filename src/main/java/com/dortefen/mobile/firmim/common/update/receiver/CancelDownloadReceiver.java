/*
 * Handles the cancel action for the update download: it pauses the shared FileDownloadHelper,
 * removes the notification whose id comes in the "notificationId" extra, and posts
 * "update_download_cancel" on MyEventBus so other listeners learn of the cancellation.
 */
package com.dortefen.mobile.firmim.common.update.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortefen.mobile.firmim.common.update.FileDownloadHelper;
import com.dortefen.mobile.imlib.event.MyEventBus;

public class CancelDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        FileDownloadHelper.getInstance().pause();
        // A missing extra falls back to 0, so notification 0 is the one cancelled.
        int notificationId = intent.getIntExtra("notificationId", 0);
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.cancel(notificationId);
        MyEventBus.getInstance().post("update_download_cancel");

    }
}
