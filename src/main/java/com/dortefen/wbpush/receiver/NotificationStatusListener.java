package com.dortefen.wbpush.receiver;

/**
 * Whether notifications are on (Push.NotificationStatus).
 */
public interface NotificationStatusListener {
    void onNotificationStatus(int status);
}
