/*
 * Holds the settings for one export. The Builder supplies size, bit rate, encoder format and save
 * path, while volumes, speed, rotation degree and display mode are changed afterwards through
 * setters. The private constructor sets both volumes to 0.5, speed to 1 and adaptiveResolution to
 * true. degree and displayMode are not assigned there and start at 0.
 */
package com.zenvelor.editor;

public class ExportConfig {

    private boolean adaptiveResolution;
    private int width;
    private int height;
    private int bitRate;
    private int encoderFormat;
    private float videoVolume;
    private float musicVolume;
    private float speed;
    private String videoSavePath;
    private int displayMode;
    private int degree;//视频旋转角度

    public int getBitRate() {
        return bitRate;
    }

    public int getDegree() {
        return degree;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getEncoderFormat() {
        return encoderFormat;
    }

    public int getHeight() {
        return height;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public float getSpeed() {
        return speed;
    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAdaptiveResolution() {
        return adaptiveResolution;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setMusicVolume(float volume){
        musicVolume = volume;
    }

    public void setVideoDegree(int degree) {
        this.degree = degree;
    }

    public void setVideoSpeed(float speed) {
        this.speed = speed;
    }

    public void setVideoVolume(float volume) {
        this.videoVolume = volume;
    }

    private ExportConfig() {
        this.videoVolume = DEFAULT_VIDEO_VOLUME;
        this.musicVolume = DEFAULT_MUSIC_VOLUME;
        this.speed = DEFAULT_VIDEO_SPEED;
        this.adaptiveResolution = true;
    }

    public static class Builder{

        private int width = DEFAULT_WIDTH;
        private int height = DEFAULT_HEIGHT;
        private int bitRate = DEFAULT_BIT_RATE;
        private int encoderFormat = DEFAULT_ENCODER_FORMAT;
        private String videoSavePath;

        public ExportConfig build() {
            ExportConfig exportConfig = new ExportConfig();
            // If both sides are 0, adaptiveResolution stays true and width and height stay 0.
            // Otherwise each side is rounded up to a multiple of 16: 540 becomes (540+15)/16*16 =
            // 544 and 960 stays 960, so the default builder yields 544x960.
            if(width != 0 || height != 0){
                exportConfig.adaptiveResolution = false;
                exportConfig.width = (width + 15 )/16*16;
                exportConfig.height = (height + 15 )/16*16;
            }
            exportConfig.bitRate = bitRate;
            exportConfig.encoderFormat = encoderFormat;
            exportConfig.videoSavePath = videoSavePath;
            return exportConfig;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setEncoderFormat(int encoderFormat) {
            this.encoderFormat = encoderFormat;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setVideoSavePath(String videoSavePath) {
            this.videoSavePath = videoSavePath;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    public static final int DEFAULT_WIDTH = 540;
    public static final int DEFAULT_HEIGHT = 960;
    /**
     * Declared as Integer and unboxed when assigned to the builder's int field.
     */
    public static final Integer DEFAULT_BIT_RATE = 1200000;
    public static final int DEFAULT_ENCODER_FORMAT = 1;
    public static final float DEFAULT_VIDEO_VOLUME = 0.5f;
    public static final float DEFAULT_MUSIC_VOLUME = 0.5f;
    public static final float DEFAULT_VIDEO_SPEED = 1f;
    public static final int DEFATULT_VIDEO_DEGREE = 0;
    public static final int DEFATULT_DISPLAY_MODE = 1;

}
