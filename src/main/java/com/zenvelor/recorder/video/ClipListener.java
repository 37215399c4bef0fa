package com.zenvelor.recorder.video;

import com.zenvelor.core.recorder.BaseFrame;

public interface ClipListener {
    void onRecording(int index, long duration);

    void onRecordStarted(int index);

    void onRecordStopped(int index);

    void onClipAdded(int index);

    void onClipDeleted(int index);

    void onClipMoved(int from, int to);

    void onClipStateChanged(int index);

    void onClipDataChanged(int index, String data);

    void onComposeBegin();

    void onComposing(int progress);

    void onComposeFinished(String json);

    void onComposJointBegin();

    void onError(int code, String msg);

    void onRecordingFrame(BaseFrame frame);
}
