/*
 * Camera operations a recording screen drives: capture, start and stop recording, switch camera,
 * focus, zoom, and confirming or cancelling the result, both of which may throw.
 */
package com.dortefen.mobile.imkit.chat.record.listener;

import android.graphics.Rect;

public interface IRecordListener {

    void takePicture();

    void startRecord();

    void stopRecord(boolean isShort, boolean updateUI, long time);

    boolean switchCam(boolean needSwitch);

    void setFocus(Rect rect);

    void setZoom(float zoom, int type);

    void quit();

    void recordError();

    void confirmRecord() throws Exception;

    void cancelRecord() throws Exception;
}
