/*
 * Holds one frame per stage for a single aligned index, together with the number of frames
 * expected, a ready flag and the timestamp of the segment that created it. takeFrames turns the
 * held frames into an output list.
 */
package com.zenvelor.editor.render;

import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.timeline.EmptyAudioFrame;
import com.zenvelor.timeline.FrameReleaser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FramePack {
    /**
     * Volatile, so a read on another thread sees the latest write.
     */
    protected  volatile boolean ready = false;
    protected volatile int expectedCount = 0;
    protected final LinkedHashMap<String, BaseFrame> frames = new LinkedHashMap<>();
    protected long timestamp = 0;

    public FramePack(int expectedCount, long timestamp) {
        this.expectedCount = expectedCount;
        this.timestamp = timestamp;
    }

    /**
     * Skips null entries and EmptyAudioFrame placeholders. Only when nothing else remains does the
     * list carry the last placeholder seen, or a single null element if there was none. The map is
     * emptied afterwards.
     */
    public ArrayList<BaseFrame> takeFrames() {
        ArrayList<BaseFrame> pack = new ArrayList<>();
        EmptyAudioFrame emptyAF = null;
        for (Map.Entry<String, BaseFrame> entry : frames.entrySet()) {
            BaseFrame inFrame = entry.getValue();
            if (null != inFrame) {
                if (inFrame instanceof EmptyAudioFrame) {
                    emptyAF = (EmptyAudioFrame) inFrame;
                    continue;
                }
                pack.add(inFrame);
            }
        }
        if (0 == pack.size()) {
            pack.add(emptyAF);
        }

        frames.clear();
        return pack;
    }

    public void addFrame(String key, BaseFrame frame) {
        frames.put(key, frame);
    }

    /**
     * Passes every held frame to the shared FrameReleaser.
     */
    public void clear() {
        for (Map.Entry<String, BaseFrame> entry : frames.entrySet()) {
            FrameReleaser.getInstance().release(entry.getValue());
        }
    }
}
