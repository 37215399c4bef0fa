/*
 * Receives a numeric error code, or a separate audio-permission failure.
 */
package com.dortefen.mobile.imkit.chat.record.listener;

public interface ErrorListener {

    void onError(int errorCode);

    void AudioPermissionError();
}
