/*
 * Receives a recording failure as a numeric code and a message.
 */
package com.zenvelor.core;

public interface IAudioRecordListener {
    void onAudioRecordError(int code, String msg);
}
