package com.zenvelor.timeline;

import com.zenvelor.core.recorder.BaseFrame;

/**
 * A placeholder for a stage that has no audio at this point of the timeline; it holds no picture.
 */
public class EmptyAudioFrame extends BaseFrame {

    @Override
    public void gatherFromGL(int fboId, int textureId, int width, int height) {
    }
}
