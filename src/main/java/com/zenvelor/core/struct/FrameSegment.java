package com.zenvelor.core.struct;

import com.zenvelor.core.recorder.BaseFrame;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The audio frames one stage delivered in a render pass, and the absolute time of the first.
 */
public class FrameSegment {
    public final ConcurrentLinkedQueue<BaseFrame> audioQueue = new ConcurrentLinkedQueue<>();
    public long frameAbsoluteTimestamp;
}
