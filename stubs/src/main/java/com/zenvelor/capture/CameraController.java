// Stand-in for the device camera of the video engine (no camera hardware here): it opens and
// closes like a camera, reports a landscape preview size rotated by 90 degrees, and while the
// preview runs delivers one blank NV21 picture per frame period to its listener and renderer.
package com.zenvelor.capture;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;

import com.zenvelor.core.ICamera;
import com.zenvelor.core.ICameraListener;
import com.zenvelor.recorder.Recorder;

public class CameraController implements ICamera {
    private static final int PREVIEW_DEGREE = 90;
    private static final int MAX_ZOOM = 10;
    private static final long FRAME_PERIOD_MS = 33;

    private final Activity activity;
    private final ICameraListener listener;
    private final boolean byteFrames;
    private int refWidth;
    private int refHeight;
    private boolean front;
    private boolean flashOpen;
    private int zoom;
    private volatile int state = Recorder.CAMERA_STATE_IDLE;
    private volatile Thread previewThread;
    private volatile CameraRenderer renderer;

    public CameraController(Activity activity, ICameraListener listener, int width, int height, boolean byteFrames) {
        this.activity = activity;
        this.listener = listener;
        this.refWidth = width;
        this.refHeight = height;
        this.byteFrames = byteFrames;
    }

    void setRenderer(CameraRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean openCamera(boolean needPreviewView) {
        if (state == Recorder.CAMERA_STATE_OPEN_DONE || state == Recorder.CAMERA_STATE_PREVIEW_STARTED) {
            return false;
        }
        listener.onCameraPreOpen();
        state = Recorder.CAMERA_STATE_OPEN_DONE;
        listener.onCameraOpened(true);
        listener.onPreviewSizeConfirmed(refHeight, refWidth, PREVIEW_DEGREE);
        if (needPreviewView) {
            startPreview();
        }
        return true;
    }

    private void startPreview() {
        state = Recorder.CAMERA_STATE_PREVIEW_STARTED;
        final int width = refHeight;
        final int height = refWidth;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] nv21 = byteFrames ? new byte[width * height * 3 / 2] : null;
                while (previewThread == Thread.currentThread()) {
                    if (nv21 != null) {
                        listener.onPreviewFrame(nv21, width, height, ImageFormat.NV21, front);
                    }
                    CameraRenderer r = renderer;
                    if (r != null) {
                        r.drawFrame();
                    }
                    try {
                        Thread.sleep(FRAME_PERIOD_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "camera_preview");
        previewThread = thread;
        thread.start();
        listener.onCameraPreviewed(true);
    }

    private void stopPreview() {
        Thread thread = previewThread;
        previewThread = null;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public boolean closeCamera() {
        if (state == Recorder.CAMERA_STATE_IDLE || state == Recorder.CAMERA_STATE_CLOSED) {
            return false;
        }
        stopPreview();
        flashOpen = false;
        state = Recorder.CAMERA_STATE_CLOSED;
        listener.onCameraClosed(true);
        return true;
    }

    @Override
    public void release() {
        stopPreview();
        renderer = null;
    }

    @Override
    public boolean switchCamera() {
        if (state != Recorder.CAMERA_STATE_PREVIEW_STARTED && state != Recorder.CAMERA_STATE_OPEN_DONE) {
            return false;
        }
        front = !front;
        flashOpen = false;
        listener.onPreviewSizeConfirmed(refHeight, refWidth, PREVIEW_DEGREE);
        listener.onCameraSwitched(true);
        return true;
    }

    @Override
    public boolean isCameraFront() {
        return front;
    }

    @Override
    public boolean isFrontCameraSupported() {
        return true;
    }

    @Override
    public boolean isCameraSupported() {
        return true;
    }

    @Override
    public boolean checkCameraPermission() {
        return activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int getCameraState() {
        return state;
    }

    /**
     * There is no hardware camera object behind this stand-in.
     */
    @Override
    public Camera getCamera() {
        return null;
    }

    @Override
    public int getPreviewDegree() {
        return PREVIEW_DEGREE;
    }

    /**
     * This stub has an empty body, so the flag changes nothing: the reported preview size and the
     * 90 degree rotation stay the same either way.
     */
    @Override
    public void setDisplayLandscapeMode(boolean landscape) {
    }

    @Override
    public void autofocus() {
        listener.onAutoFocus(previewThread != null);
    }

    /**
     * This stub ignores the area and focuses nothing; it reports success exactly when the preview
     * thread runs.
     */
    @Override
    public boolean focus(Rect areaRect) {
        boolean previewing = previewThread != null;
        listener.onAutoFocus(previewing);
        return previewing;
    }

    /**
     * This stub only checks the level against its fixed maximum of 10 and stores it; the blank
     * frames never change with zoom.
     */
    @Override
    public boolean zoom(int zoom) {
        if (zoom < 0 || zoom > MAX_ZOOM) {
            return false;
        }
        this.zoom = zoom;
        return true;
    }

    @Override
    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    @Override
    public boolean openFlash() {
        if (!isFlashSupported() || previewThread == null) {
            return false;
        }
        flashOpen = true;
        listener.onFlashOpened();
        return true;
    }

    @Override
    public boolean closeFlash() {
        if (!flashOpen) {
            return false;
        }
        flashOpen = false;
        listener.onFlashClosed();
        return true;
    }

    /**
     * Only the back camera has a flash.
     */
    @Override
    public boolean isFlashSupported() {
        return !front;
    }

    @Override
    public boolean isFlashOpen() {
        return flashOpen;
    }

    /**
     * This stub has an empty body, so the compensation is dropped and frames stay blank.
     */
    @Override
    public void setExposureCompensation(float compensation) {
    }

    @Override
    public void updateRefWidthAndHeight(int width, int height) {
        refWidth = width;
        refHeight = height;
    }
}
