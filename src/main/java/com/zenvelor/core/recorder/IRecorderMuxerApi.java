package com.zenvelor.core.recorder;

import android.hardware.Camera;

/**
 * What a recorder muxer needs to know about the camera that feeds it.
 */
public interface IRecorderMuxerApi {
    void setCamera(Camera camera, int cameraRotation, boolean facingFront);

    void setPreviewSize(int width, int height);
}
