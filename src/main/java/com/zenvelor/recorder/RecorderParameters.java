package com.zenvelor.recorder;

import android.media.MediaRecorder;

/**
 * Recording settings. Only Builder creates them. Unset values keep the defaults: 720x1280, 30 fps,
 * 2 Mbit/s, H.264, frames taken from the preview texture (format 43), microphone input, no effects,
 * no sound touch, no encryption.
 */
public class RecorderParameters {
    public static final int INPUT_FORMAT_TEXTURE = 43;

    private int width = 720;
    private int height = 1280;
    private int frameRate = 30;
    private int bitRate = 2000000;
    private int encoderFormat = 1;
    private int inputPixelFormat = INPUT_FORMAT_TEXTURE;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private boolean useAudioEffect;
    private boolean encodeDeviceOrient;
    private boolean useEffect;
    private boolean useSoundTouch;
    private boolean defaultUseVideoEncryption;

    private RecorderParameters() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getEncoderFormat() {
        return encoderFormat;
    }

    public int getInputPixelFormat() {
        return inputPixelFormat;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public boolean isUseAudioEffect() {
        return useAudioEffect;
    }

    public boolean isEncodeDeviceOrient() {
        return encodeDeviceOrient;
    }

    public boolean isUseEffect() {
        return useEffect;
    }

    public boolean isUseSoundTouch() {
        return useSoundTouch;
    }

    public boolean isDefaultUseVideoEncryption() {
        return defaultUseVideoEncryption;
    }

    public static class Builder {
        private final RecorderParameters parameters = new RecorderParameters();

        public Builder setWidth(int width) {
            parameters.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            parameters.height = height;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            parameters.bitRate = bitRate;
            return this;
        }

        public RecorderParameters build() {
            RecorderParameters built = new RecorderParameters();
            built.width = parameters.width;
            built.height = parameters.height;
            built.bitRate = parameters.bitRate;
            return built;
        }
    }
}
