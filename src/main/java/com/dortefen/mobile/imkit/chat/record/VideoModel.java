/*
 * Serializable holder for a recorded video's path, cover, duration, rotation and pixel sizes, so
 * it can travel as an Intent extra; toString prints every field for logging.
 */
package com.dortefen.mobile.imkit.chat.record;

import java.io.Serializable;

public class VideoModel implements Serializable {
    /**
     * 视频对象相关信息
     */
    public String path;
    public String cover;
    public long duration;
    public int rotation;
    public int width;
    public int height;
    public int coverWidth;
    public int coverHeight;

    @Override
    public String toString() {
        return "VideoModel path=" + path + " cover=" + cover + " duration=" + duration + " rotation=" + rotation + " width=" + width + " height=" + height + " cover.w=" + coverWidth + " cover.h=" + coverHeight;
    }
}
