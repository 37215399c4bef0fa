package com.zenvelor.capture;

/**
 * Receives a photo as a GL texture of the given size.
 */
public interface ICameraPictureCallback {
    void onPictureTaken(int textureId, int width, int height);
}
