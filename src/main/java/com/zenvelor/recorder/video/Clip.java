package com.zenvelor.recorder.video;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 视频片段
 */
public class Clip {
    public static final int STATE_IDLE = 0;
    // 正在录制视频段
    public static final int STATE_RECORDING = 1;
    // 正在进行视频合成
    public static final int STATE_COMPOSING = 2;
    // 片段合成完成
    public static final int STATE_COMPOSED = 3;

    /**
     * Fields are package-private so ClipRecorder2 can set filePath, duration and state directly
     * when a clip finishes.
     */
    String clipId;
    Bitmap firstFrame;
    Bitmap lastFrame;
    int height;
    int width;
    int orientation;
    /**
     * 0 means unknown, and finishClip then fills it from the file's duration metadata in
     * milliseconds.
     */
    long duration;
    /**
     * The getter and setter hand over this same map reference, with no copy, so changes made by a
     * caller show up here.
     */
    HashMap<Integer, Integer> block_count_one_seconds;
    int interval_block_count;
    int state;

    String filePath;

    public HashMap<Integer, Integer> getBlock_count_one_seconds() {
        return block_count_one_seconds;
    }

    public void setBlock_count_one_seconds(HashMap<Integer, Integer> block_count_one_seconds) {
        this.block_count_one_seconds = block_count_one_seconds;
    }

    public void setInterval_block_count(int interval_block_count) {
        this.interval_block_count = interval_block_count;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return clipId;
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    public Bitmap getLastFrame() {
        return lastFrame;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getState() {
        return state;
    }

    public String getPath() {
        return filePath;
    }

    public int getInterval_block_count() {
        return interval_block_count;
    }


}
