package com.dortefen.wbpush.receiver;

/**
 * Permissions a push channel asks for.
 */
public interface NotificationClickCallback {
    void dispatchTags(String[] permissions);
}
