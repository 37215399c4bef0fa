/*
 * Receives a captured photo, a recorded video with its first frame, or a quit.
 */
package com.dortefen.mobile.imkit.chat.record.listener;

import android.graphics.Bitmap;

public interface CameraListener {

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);

    void quit();
}
