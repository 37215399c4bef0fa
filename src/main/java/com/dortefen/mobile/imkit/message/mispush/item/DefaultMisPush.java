/*
 * Implements both push callbacks as no-ops, so a push routed here is accepted and dropped with no
 * dialog, notification or analytics.
 */
package com.dortefen.mobile.imkit.message.mispush.item;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.push.MisPushListener;
import com.dortefen.mobile.imlib.push.model.Alert;
import com.dortefen.mobile.imlib.push.model.CustomInfo;

/**
 * 消息 不做任何处理
 */
public class DefaultMisPush implements MisPushListener {

    @Override
    public void onMessage(@NonNull CustomInfo iMessage) {

    }

    @Override
    public void showNotify(@NonNull Alert alert, @NonNull CustomInfo iMessage) {

    }
}
