/*
 * Covers opening, closing and switching between front and back, permission and support checks,
 * preview rotation, focus by area, zoom up to getMaxZoom, flash and exposure. Many operations
 * report success as a boolean. getCamera exposes the underlying android.hardware.Camera for direct
 * use.
 */
package com.zenvelor.core;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * The camera as the recorder uses it.
 */
public interface ICamera {
    boolean openCamera(boolean needPreviewView);

    boolean closeCamera();

    void release();

    boolean switchCamera();

    boolean isCameraFront();

    boolean isFrontCameraSupported();

    boolean isCameraSupported();

    boolean checkCameraPermission();

    int getCameraState();

    Camera getCamera();

    int getPreviewDegree();

    void setDisplayLandscapeMode(boolean landscape);

    void autofocus();

    boolean focus(Rect areaRect);

    boolean zoom(int zoom);

    int getMaxZoom();

    boolean openFlash();

    boolean closeFlash();

    boolean isFlashSupported();

    boolean isFlashOpen();

    void setExposureCompensation(float compensation);

    void updateRefWidthAndHeight(int width, int height);
}
