package com.zenvelor.core;

import com.zenvelor.core.recorder.BaseFrame;

/**
 * Reads the frames of a media file in order.
 */
public interface IGrabber {
    void start() throws Exception;

    /**
     * The next video or audio frame, or null at the end of the file.
     */
    BaseFrame grabFrame() throws Exception;

    long getLengthInTime();

    int getImageWidth();

    int getImageHeight();

    void release();
}
