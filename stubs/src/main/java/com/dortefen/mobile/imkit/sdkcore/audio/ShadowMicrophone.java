package com.dortefen.mobile.imkit.sdkcore.audio;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the microphone (a device): MediaRecorder under Robolectric hears a steady sound
 * from start to stop and writes it to the output file as an AMR-NB stream, one silent 20 ms frame
 * per 20 ms of recording (wall clock, as the recorder's callers time it).
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone {
    private static final byte[] SILENT_FRAME = {0x44, 0, 0, 0, 0, 0};
    private String outputPath;
    private long startedAt = -1;

    @Implementation
    protected void setAudioSource(int source) {
    }

    @Implementation
    protected void setOutputFormat(int format) {
    }

    @Implementation
    protected void setAudioEncoder(int encoder) {
    }

    @Implementation
    protected void setAudioChannels(int channels) {
    }

    @Implementation
    protected void setAudioSamplingRate(int rate) {
    }

    @Implementation
    protected void setAudioEncodingBitRate(int bitRate) {
    }

    @Implementation
    protected void setOutputFile(String path) {
        outputPath = path;
    }

    @Implementation
    protected void prepare() throws IOException {
        if (outputPath == null) throw new IllegalStateException("no output file");
        new FileOutputStream(outputPath).close();
    }

    @Implementation
    protected void start() {
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    protected int getMaxAmplitude() {
        return startedAt < 0 ? 0 : 0x3FFF;
    }

    @Implementation
    protected void stop() {
        if (startedAt < 0) throw new IllegalStateException("not recording");
        long frames = Math.max(1, (System.currentTimeMillis() - startedAt) / 20);
        startedAt = -1;
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            for (long i = 0; i < frames; i++) out.write(SILENT_FRAME);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected void release() {
        startedAt = -1;
    }
}
