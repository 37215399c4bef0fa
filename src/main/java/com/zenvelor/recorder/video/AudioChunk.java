package com.zenvelor.recorder.video;

/**
 * PCM captured for one session, as 16-bit samples or as raw little-endian bytes.
 */
public class AudioChunk {
    public String sessionName;
    public short[] shortSamples;
    public byte[] byteSamples;
    public int count;
}
