package com.zenvelor.core.recorder;

/**
 * A muxer that writes the frames of an export into the output file.
 */
public interface IEditorMuxerApi {
    void start() throws Exception;

    void recordFrame(BaseFrame frame) throws Exception;

    void setVideoRotation(int degree);

    void stop() throws Exception;
}
