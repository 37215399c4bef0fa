/*
 * The capture controls may throw on failure; AudioInfo reports the sample rate and channel count
 * of the captured audio.
 */
package com.zenvelor.core;

/**
 * The microphone as the recorder uses it.
 */
public interface IAudio {
    class AudioInfo {
        public int sampleRate;
        public int channels;
    }

    void initialize() throws Exception;

    void start() throws Exception;

    void stop() throws Exception;

    void release() throws Exception;

    boolean checkAudioPermission();

    AudioInfo getAudioInfo();
}
