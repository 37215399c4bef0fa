package com.zenvelor.recorder.video;

import android.hardware.Camera;

import com.zenvelor.core.other.ReadOnlyList;
import com.zenvelor.core.struct.RecorderConfig;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.recorder.RecorderParameters;

/**
 * Records a list of clips from camera frames and audio, and composes them into one video.
 */
public interface ClipRecorder {
    void setConfig(RecorderParameters params, RecorderConfig config);

    void setCamera(Camera camera, int cameraRotation, boolean isFacing);

    void setPreviewSize(int width, int height);

    void startRecord(int orientation) throws Exception;

    void startRecordAt(int orientation, int index) throws Exception;

    void stopRecord(boolean isCancel) throws Exception;

    void deleteClip() throws Exception;

    void deleteClip(int index) throws Exception;

    void moveClip(int fromIndex, int toIndex) throws Exception;

    void compose(String composePath) throws Exception;

    ReadOnlyList<Clip> getClips();

    Clip getClip(int index);

    float getRecordSpeed();

    boolean setRecordSpeed(float speed);

    int getRecordState();

    void setEncryptionId(String encryptId);

    void inputVideo(byte[] yuv, int width, int height, int orientation, boolean fullRange);

    void inputTexture(int texId, TextureBundle textureBundle);

    void inputShortAudio(int size, short[] pcm);

    void inputByteAudio(int size, byte[] pcm);

    void release() throws Exception;
}
