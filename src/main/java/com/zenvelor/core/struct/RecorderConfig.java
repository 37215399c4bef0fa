package com.zenvelor.core.struct;

/**
 * Encoder settings of a recording. Codec ids are FFmpeg's: 28 H.264, 13 MPEG-4, 86018 AAC.
 */
public class RecorderConfig {
    public static final int CODEC_H264 = 28;
    public static final int CODEC_MPEG4 = 13;
    public static final int CODEC_AAC = 86018;

    public int targetWidth;
    public int targetHeight;
    public int frameRate = 30;
    public int videoBitrate;
    public int videoQuality = 0;
    public int videoCodec;
    public int audioCodec = CODEC_AAC;
    public int audioChannels = 1;
    public int audioBitrate = 64000;
    public int audioSampleRateInHz = 44100;

    /**
     * Encoder format 1 records H.264, 0 records MPEG-4.
     */
    public static RecorderConfig createRecorderConfig(int encoderFormat) {
        RecorderConfig config = new RecorderConfig();
        config.videoCodec = encoderFormat == 1 ? CODEC_H264 : CODEC_MPEG4;
        return config;
    }
}
