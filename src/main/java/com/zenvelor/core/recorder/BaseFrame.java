package com.zenvelor.core.recorder;

/**
 * One video picture or one block of audio samples, with its time on the clip's timeline.
 */
public abstract class BaseFrame {
    public long timestamp;
    public int width;
    public int height;
    public int orientation;
    public byte[] videoData;
    public short[] audioData;
    protected boolean hasVideo;

    /**
     * Copies a camera picture (NV21 or another YUV layout) into the frame.
     */
    public void copyYUVData(byte[] yuv, int width, int height, int format, int orientation, boolean fullRange) {
        this.videoData = yuv.clone();
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.hasVideo = true;
    }

    /**
     * Reads the picture of a GL texture into the frame.
     */
    public abstract void gatherFromGL(int fboId, int textureId, int width, int height);

    public boolean hasVideoFrame() {
        return hasVideo;
    }

    /**
     * Copies another frame into this one; a deep copy clones the sample arrays.
     */
    public void copyFrame(BaseFrame frame, boolean deep) {
        timestamp = frame.timestamp;
        width = frame.width;
        height = frame.height;
        orientation = frame.orientation;
        hasVideo = frame.hasVideo;
        videoData = deep && frame.videoData != null ? frame.videoData.clone() : frame.videoData;
        audioData = deep && frame.audioData != null ? frame.audioData.clone() : frame.audioData;
    }

    public void release() {
        videoData = null;
        audioData = null;
        hasVideo = false;
    }
}
