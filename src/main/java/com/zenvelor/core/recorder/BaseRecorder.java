/*
 * Holds the state that clip encoder subclasses share: the info and error listeners given at
 * construction, a timestamp and an encoder pts callback. Subclasses implement initialising,
 * starting, recording video frames and audio samples, stopping and releasing.
 */
package com.zenvelor.core.recorder;

import com.zenvelor.core.IEncoderPtsCallback;

/**
 * Encodes one clip into a file. Frames must come with non-decreasing timestamps.
 */
public abstract class BaseRecorder {

    public interface InfoEvents {
        void onState(int what);
    }

    public interface ErrorEvents {
        void onError(int code, String msg);
    }

    protected InfoEvents infoEvents;
    protected ErrorEvents errorEvents;
    protected IEncoderPtsCallback ptsCallback;
    /**
     * Only the accessors below read and write it; the base class never advances it itself.
     */
    protected long timeStamp;

    protected BaseRecorder(InfoEvents infoEvents, ErrorEvents errorEvents) {
        this.infoEvents = infoEvents;
        this.errorEvents = errorEvents;
    }

    public abstract void initialize() throws Exception;

    public abstract void startRecording() throws Exception;

    public abstract void recordVideoFrame(BaseFrame frame);

    public abstract void recordAudioSample(short[] samples, int channels, int count);

    /**
     * Audio arrives either as 16-bit samples or as raw bytes, through these two overloads.
     */
    public abstract void recordAudioSample(byte[] samples, int channels, int count);

    public abstract void stopRecording();

    public abstract void release() throws Exception;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Only stored here; any use of the callback is up to subclasses.
     */
    public void setEncoderPtsCallback(IEncoderPtsCallback callback) {
        this.ptsCallback = callback;
    }
}
