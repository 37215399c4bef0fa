/*
 * Contract for a voice recorder: start recording with a Handler and message id, stop or discard
 * it, and read the voice file's name and path; SDKManager supplies RCVoiceRecorder.
 */
package com.dortefen.mobile.imkit.sdkinterface;

import android.os.Handler;

/**
 * 录音类
 */
public interface AudioRecorder {


    public abstract void finalize() throws Throwable;

    public abstract String getVoiceFileName();

    public abstract String getVoiceFilePath();

    public abstract void discardRecording();

    public abstract boolean isRecording();

    public abstract int stopRecoding();

    public abstract void setVoicePowerLevel(int pPowerLevel);

    public String startRecording(Handler mHandler, String mMsgId);


}
