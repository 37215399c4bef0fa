// Stand-in for the FFmpeg plug-in's recorder and export muxer (see FFMpegCodecGeneratorRegister).
// It writes the frames it gets into a StubMediaFile and reports each video timestamp to the pts
// callback, as an encoder would. Built with the recorder's 15 parameters or the editor's 17.
package com.zenvelor.codec;

import android.hardware.Camera;

import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.recorder.BaseRecorder;
import com.zenvelor.core.recorder.IEditorMuxerApi;
import com.zenvelor.core.recorder.IRecorderMuxerApi;

import java.io.IOException;

public class FFmpegRecorder extends BaseRecorder implements IRecorderMuxerApi, IEditorMuxerApi {
    private final String path;
    private final int width;
    private final int height;
    private final int sampleRate;
    private int rotation;
    private long audioSamples;
    private StubMediaFile.Writer writer;

    FFmpegRecorder(Object[] params) {
        super(params[0] instanceof InfoEvents ? (InfoEvents) params[0] : null,
                params[1] instanceof ErrorEvents ? (ErrorEvents) params[1] : null);
        path = (String) params[2];
        width = (Integer) params[3];
        height = (Integer) params[4];
        if (params.length == 15) {
            sampleRate = (Integer) params[11];
            rotation = (Integer) params[12];
        } else {
            // The editor's 17-parameter form has its sample rate fixed at 44100 in this stub, so
            // audio timestamps assume that rate, and its rotation stays 0 until setVideoRotation
            // is called.
            sampleRate = 44100;
        }
    }

    @Override
    public void initialize() {
        audioSamples = 0;
        timeStamp = 0;
    }

    @Override
    public synchronized void startRecording() throws IOException {
        writer = new StubMediaFile.Writer(path, width, height, rotation);
    }

    @Override
    public void recordVideoFrame(BaseFrame frame) {
        write(StubMediaFile.VIDEO, timeStamp, frame.videoData);
        if (ptsCallback != null) {
            ptsCallback.onEncoderPts(timeStamp);
        }
    }

    @Override
    public void recordAudioSample(short[] samples, int channels, int count) {
        write(StubMediaFile.AUDIO, audioSamples * 1000 / sampleRate, StubMediaFile.toBytes(samples, count));
        audioSamples += count;
    }

    @Override
    public void recordAudioSample(byte[] samples, int channels, int count) {
        byte[] data = new byte[count];
        System.arraycopy(samples, 0, data, 0, count);
        write(StubMediaFile.AUDIO, audioSamples * 1000 / sampleRate, data);
        audioSamples += count / 2;
    }

    private synchronized void write(byte type, long timestamp, byte[] data) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(type, timestamp, data);
        } catch (IOException e) {
            if (errorEvents != null) {
                errorEvents.onError(8454410, "write failed: " + e.getMessage());
            }
        }
    }

    @Override
    public synchronized void stopRecording() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                if (errorEvents != null) {
                    errorEvents.onError(8454410, "close failed: " + e.getMessage());
                }
            }
            writer = null;
        }
    }

    @Override
    public void release() {
        stopRecording();
    }

    /**
     * This stub has an empty body, so the camera, its rotation and its facing are not stored and
     * do not reach the written file.
     */
    @Override
    public void setCamera(Camera camera, int cameraRotation, boolean facingFront) {
    }

    /**
     * This stub has an empty body; only the width and height given at construction go into the
     * file header.
     */
    @Override
    public void setPreviewSize(int width, int height) {
    }

    @Override
    public void start() throws IOException {
        initialize();
        startRecording();
    }

    @Override
    public void recordFrame(BaseFrame frame) {
        if (frame.hasVideoFrame()) {
            write(StubMediaFile.VIDEO, frame.timestamp, frame.videoData);
        } else if (frame.audioData != null) {
            write(StubMediaFile.AUDIO, frame.timestamp, StubMediaFile.toBytes(frame.audioData, frame.audioData.length));
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        rotation = degree;
    }

    @Override
    public void stop() {
        stopRecording();
    }
}
