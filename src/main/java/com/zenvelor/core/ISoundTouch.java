/*
 * Time-stretches chunks of 16-bit samples at a set tempo; close ends its use.
 */
package com.zenvelor.core;

public interface ISoundTouch {
    void setTempo(float tempo);

    short[] processChunk(short[] samples, int count);

    void close();
}
