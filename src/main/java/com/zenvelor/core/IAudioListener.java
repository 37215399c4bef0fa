/*
 * Receives captured audio as bytes or as 16-bit samples, or an error code.
 */
package com.zenvelor.core;

public interface IAudioListener {
    void onAudioError(int code, String msg);

    void onAudioOutput(byte[] data, int number);

    void onAudioOutput(short[] data, int number);
}
