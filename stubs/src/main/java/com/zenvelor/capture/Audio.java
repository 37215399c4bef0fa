// Stand-in for the engine's microphone capture (no audio hardware here): once started it delivers
// 20 ms blocks of silent 16-bit PCM at the configured rate to its listener, as shorts when the
// codec takes sample type 1 and as little-endian bytes otherwise.
package com.zenvelor.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zenvelor.core.IAudio;
import com.zenvelor.core.IAudioListener;
import com.zenvelor.core.struct.RecorderConfig;

public class Audio implements IAudio {
    private static final long BLOCK_MS = 20;

    private final Context context;
    private final IAudioListener listener;
    private final int audioType;
    private final AudioInfo info = new AudioInfo();
    private volatile Thread captureThread;
    private boolean initialized;

    /**
     * This stub ignores audioSource and useAudioEffect and opens no input, while a real microphone
     * capture needs a device to record from.
     */
    public Audio(Context context, RecorderConfig config, IAudioListener listener, int audioType, int audioSource, boolean useAudioEffect) {
        this.context = context;
        this.listener = listener;
        this.audioType = audioType;
        info.sampleRate = config.audioSampleRateInHz;
        info.channels = config.audioChannels;
    }

    @Override
    public void initialize() {
        // This stub only sets a flag and prepares no recorder, so start then runs with no
        // microphone and without the record permission being checked.
        initialized = true;
    }

    @Override
    public void start() throws Exception {
        if (!initialized) {
            throw new IllegalStateException("audio not initialized");
        }
        if (captureThread != null) {
            return;
        }
        final int samples = (int) (info.sampleRate * info.channels * BLOCK_MS / 1000);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (captureThread == Thread.currentThread()) {
                    if (audioType == 1) {
                        listener.onAudioOutput(new short[samples], samples);
                    } else {
                        listener.onAudioOutput(new byte[samples * 2], samples * 2);
                    }
                    try {
                        Thread.sleep(BLOCK_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "audio_capture");
        captureThread = thread;
        thread.start();
    }

    @Override
    public void stop() {
        Thread thread = captureThread;
        captureThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void release() {
        stop();
        initialized = false;
    }

    @Override
    public boolean checkAudioPermission() {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public AudioInfo getAudioInfo() {
        return info;
    }
}
