/*
 * Receives a presentation timestamp reported by the encoder.
 */
package com.zenvelor.core;

public interface IEncoderPtsCallback {
    void onEncoderPts(long pts);
}
