package com.dortefen.wbpush.receiver;

import com.dortefen.wbpush.Push;

/**
 * A notification the user tapped.
 */
public interface NotificationClickListener {
    void dispatchClicked(Push.PushMessage message);
}
