package com.zenvelor.recorder.video;

import com.zenvelor.core.recorder.BaseFrame;

/**
 * A video frame waiting in a session's queue, with its time on the clip's timeline.
 */
public class FrameItem {
    public BaseFrame frame;
    public long timestamp;
    public int width;
    public int height;
    public int orientation;
    public String sessionName;
}
