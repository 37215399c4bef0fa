/*
 * Callback contract through which push content reaches a subscriber: onMessage gets only the
 * custom payload, while showNotify gets the alert together with it.
 */
package com.dortefen.mobile.imlib.push;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.push.model.Alert;
import com.dortefen.mobile.imlib.push.model.CustomInfo;

/**
 * 向订阅者回调推送信息
 */
public interface MisPushListener {
    void onMessage(@NonNull CustomInfo info);

    void showNotify(@NonNull Alert alert, @NonNull CustomInfo info);
}
