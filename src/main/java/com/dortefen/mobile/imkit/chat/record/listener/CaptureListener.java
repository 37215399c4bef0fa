/*
 * Gesture events from the shutter button; CaptureButton reports a too-short recording as
 * recordShort then recordReset, and any other finished recording as recordEnd.
 */
package com.dortefen.mobile.imkit.chat.record.listener;

/**
 * 用于监听 CaptureButton的回调接口
 */
public interface CaptureListener {

    void takePictures();

    void recordShort(long time);

    void recordStart();

    void recordEnd(boolean isRecord, long time);

    void recordZoom(float zoom);

    void recordError();

    void recordReset();
}
