// Stand-in for the FFmpeg plug-in's frame (see FFMpegCodecGeneratorRegister). Without GL it cannot
// read a texture back, so a gathered frame carries only the picture size.
package com.zenvelor.codec;

import com.zenvelor.core.recorder.BaseFrame;

public class FFmpegFrame extends BaseFrame {

    @Override
    public void gatherFromGL(int fboId, int textureId, int width, int height) {
        this.width = width;
        this.height = height;
        this.videoData = null;
        this.hasVideo = true;
    }
}
