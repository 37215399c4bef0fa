/*
 * Encrypts a video file at a path under an id, returning an int result.
 */
package com.zenvelor.core;

import org.json.JSONObject;

public interface IVideoEncryption {
    void initEncipher();

    void setEtReport(JSONObject report);

    int videoEncryption(String videoPath, String encryptId);

    void releaseEncipher();
}
