package com.dortefen.wbpush.handler;

public class PushConstants {
    /** Action of the broadcast a tap on a push notification sends to NotificationClickedReceiver. */
    public static final String NOTIFICATION_CLICK_ACTION = "com.dortefen.wbpush.action.NOTIFICATION_CLICKED";

    /**
     * Prefix of a vivo notification's skip URI; the message's config follows it. Filled from the
     * package name on first use.
     */
    public static class SkipUriHolder {
        public static String skipUriPrefix;
    }
}
