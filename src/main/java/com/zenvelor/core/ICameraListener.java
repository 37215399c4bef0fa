/*
 * Camera events for the recorder: preview frames as raw bytes with size, format and facing; open,
 * preview, close and switch outcomes; focus and flash changes; the chosen preview and composition
 * sizes; taken photos; and errors.
 */
package com.zenvelor.core;

public interface ICameraListener {
    void onPreviewFrame(byte[] data, int width, int height, int imageFormat, boolean frontCamera);

    void onCameraOpened(boolean success);

    void onCameraPreviewed(boolean success);

    void onCameraPreOpen();

    void onCameraClosed(boolean success);

    void onAutoFocus(boolean success);

    void onFlashOpened();

    void onFlashClosed();

    void onCameraSwitched(boolean success);

    void onError(int code, String msg);

    void onPreviewSizeConfirmed(int cameraWidth, int cameraHeight, int deviceRotation);

    void onGetCameraOptimalSize(int compositionWidth, int compositionHeight);

    void onTakenPhoto(byte[] data, int imageFormat);
}
