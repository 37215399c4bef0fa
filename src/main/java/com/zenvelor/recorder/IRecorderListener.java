package com.zenvelor.recorder;

import com.zenvelor.core.recorder.BaseFrame;

import org.json.JSONObject;

/**
 * Events of a Recorder, all delivered on the main thread except onReleased and
 * onRecordingFrame.
 */
public interface IRecorderListener {
    void onInitialized();

    void onReleased();

    void onError(int code, String msg);

    void onCameraOpened(boolean success);

    void onCameraClosed(boolean success);

    void onCameraPreviewed(boolean success);

    void onCameraSwitched(boolean success);

    void onFocused(boolean success);

    void onFlashOpened();

    void onFlashClosed();

    void onJsonLoaded(JSONObject json);

    void onRecordStarted(int index);

    void onRecording(int index, long duration);

    void onRecordStopped(int index);

    void onRecordingFrame(BaseFrame frame);

    void onClipAdded(int index);

    void onClipDeleted(int index);

    void onClipMoved(int from, int to);

    void onClipStateChanged(int index);

    void onClipDataChanged(int index, String data);

    void onComposeBegin();

    void onComposing(int progress);

    void onComposeFinished(String json);
}
